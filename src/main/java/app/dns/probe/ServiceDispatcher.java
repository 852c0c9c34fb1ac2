/*
 * Adapts AES-SIV, AES-CMAC and HMAC keys between typed key objects and their Tink protobuf forms,
 * builds primitives from them, and answers platform-channel method calls for a local DNS proxy and
 * a WireGuard backend probe. One class implements several factory and serialization interfaces,
 * and the constructor's integer kind chooses which branch each interface method runs. Key data
 * goes one way through parseParameters and parseKey, from serialized proto to typed objects, and
 * back through toSerializedKey and toKeyData. createPrimitive turns key requests into primitives.
 * onMethodCall either starts and stops a DatagramSocket-based DNS proxy kept in the shared
 * DnsProxyState.instance, or builds a layered status report from reflection probes of the
 * WireGuard Go backend.
 */
package app.dns.probe;

import builders.AesSivParametersBuilder;
import builders.GoBackendStaticHolder;
import builders.HmacParametersBuilder;
import builders.KeyBuilder;

import bytes.KeyBytes;

import calls.MethodCall;

import channels.ChannelListener;

import collections.ArrayUtils;
import collections.CollectionHelpers;
import collections.CollectionUtils;
import collections.EmptyValues;
import collections.ListUtils;

import contextual.ContextualPrimitive;
import contextual.ProxyPrimitiveV1;
import contextual.ProxyPrimitiveV2;

import app.vpn.stop.DnsProxy;
import app.vpn.stop.DnsWorker;

import dnsstate.DnsProxyState;

import fips.FipsUtil;

import keyinfo.ProtoKeyInfo;

import keyserial.ContextualPrimitiveFactory;
import keyserial.KeyData;
import keyserial.KeyManagerRegistry;
import keyserial.KeyParsing;
import keyserial.KeyRequest;
import keyserial.KeySerialization;
import keyserial.OutputPrefixSerializer;
import keyserial.ParametersSerialization;
import keyserial.PrimitiveFactory;
import keyserial.ProviderHolder;
import keyserial.SerializedKey;

import mac.AesCmacAdapter;

import macimpl.AesCmacVariantMapper;
import macimpl.CmacPrimitive;
import macimpl.PrefixedMac;
import macimpl.ProtoEnumConverter;

import mackeys.AesCmacKeyRequest;
import mackeys.AesCmacParameters;
import mackeys.HmacHashType;
import mackeys.HmacKeyRequest;
import mackeys.HmacParameters;
import mackeys.HmacVariant;

import pairs.StatusEntry;

import results.MethodResultSink;
import plugin.PluginBinding;

import primitives.HmacPrimitive;
import primitives.KeyParameters;
import primitives.SivPrimitive;

import proto.AesCmacKeyFormatProto;
import proto.AesCmacKeyProto;
import proto.AesCmacParamsProto;
import proto.AesSivKeyFormatProto;
import proto.AesSivKeyProto;
import proto.HashTypeProto;
import proto.HmacKeyFormatProto;
import proto.HmacKeyProto;
import proto.HmacParamsProto;
import proto.KeyMaterialTypeEnum;
import proto.KeysetKeyBuilder;
import proto.MessageBuilder;
import proto.OutputPrefixTypeEnum;
import proto.TypedKeyProto;

import results.Results;

import siv.OutputPrefixConverter;
import siv.PrefixedPrimitiveEntry;

import app.messaging.SecretKeyMaterial;
import support.TypeNameFormatter;

import text.StringUtils;

import threads.DnsWorkerThread;

import android.content.Context;
import android.util.Log;

import bytes.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.idc.legendvpn.IDCLegendCustomVpnService;
import com.idc.legendvpn.MainActivity;
import com.wireguard.android.backend.GoBackend;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every switch in this class has a default branch, so a kind that a method does not list still
 * runs that method's default case. For example, an instance with kind 19 that is passed to
 * parseKey takes the HMAC branch.
 */
public final class ServiceDispatcher implements ParametersSerialization, KeySerialization, KeyParsing, PrimitiveFactory, ContextualPrimitiveFactory, ChannelListener {
    /**
     * Set once by a constructor and read by every method to pick its branch. The branches use the
     * values 0 to 9, 11 to 14, 19, 21 and 22.
     */
    public final int kind;

    /**
     * Each instance serves only the role that its kind selects. Callers must pair the kind with
     * the interface method they invoke, because each branch casts its argument to the type that
     * branch expects.
     */
    public ServiceDispatcher(int kind) {
        this.kind = kind;
    }

    /**
     * Builds a primitive from a key request, and the kind decides which. Kinds 0 and the default
     * look up a registered key manager by the key's type URL. Kinds 6 to 9 construct a MAC
     * implementation directly. A cast fails with ClassCastException if the argument does not match
     * the type the branch expects.
     */
    @Override
    public Object createPrimitive(ProtoKeyInfo protoKeyInfo) throws GeneralSecurityException {
        switch (this.kind) {
            // Validates the key data first, then asks the registry for the SIV manager that
            // matches its type URL and builds the primitive from the serialized key value. The
            // result is wrapped with its prefix type and prefix bytes.
            case 0: {
                KeyRequest keyRequest = (KeyRequest) protoKeyInfo;
                KeyData keyData = keyRequest.keyData;
                KeyRequest.validate(keyData);
                // The registry lookup is keyed on both the primitive class and the type URL, so an
                // unregistered URL fails here, before any prefix work.
                SivPrimitive sivPrimitive = (SivPrimitive) KeyManagerRegistry.instance.getManager(SivPrimitive.class, keyData.typeUrl).getPrimitive(keyData.value);
                OutputPrefixTypeEnum outputPrefixType = keyData.outputPrefixType;
                byte[] prefix;
                // LEGACY and CRUNCHY share the legacy prefix, TINK uses the tink one and RAW the
                // raw one. Any other type, including UNKNOWN_PREFIX, throws before a primitive is
                // wrapped.
                if (outputPrefixType == OutputPrefixTypeEnum.TINK) {
                    prefix = OutputPrefixSerializer.tinkPrefix(keyData.idRequirement).toByteArray();
                } else if (outputPrefixType == OutputPrefixTypeEnum.LEGACY) {
                    prefix = OutputPrefixSerializer.legacyPrefix(keyData.idRequirement).toByteArray();
                } else if (outputPrefixType == OutputPrefixTypeEnum.RAW) {
                    prefix = OutputPrefixSerializer.rawPrefix.toByteArray();
                } else if (outputPrefixType == OutputPrefixTypeEnum.CRUNCHY) {
                    prefix = OutputPrefixSerializer.legacyPrefix(keyData.idRequirement).toByteArray();
                } else {
                    // The error reports the type's proto number.
                    throw new GeneralSecurityException("unknown output prefix type " + outputPrefixType.getNumber());
                }
                // The entry carries the prefix type together with the bytes computed for it, so
                // later lookups can work with either one.
                return new PrefixedPrimitiveEntry(sivPrimitive, outputPrefixType, prefix);
            }
            // Applies two checks in order: the key size, then FIPS support. Only after both pass
            // does it try a provider-backed CMAC.
            case 6: {
                AesCmacKeyRequest aesCmacKeyRequest = (AesCmacKeyRequest) protoKeyInfo;
                // Only 32-byte keys pass. For example, parameters with keySize 16 throw here,
                // before the FIPS check.
                if (aesCmacKeyRequest.parameters.keySize != 32) {
                    throw new GeneralSecurityException("AesCmacKey size wrong, must be 32 bytes");
                }
                // Throws when FipsUtil reports no support for the value 1, so in that state no
                // CMAC primitive is returned at all.
                if (!FipsUtil.isSupported(1)) {
                    throw new GeneralSecurityException("Cannot use AES-CMAC in FIPS-mode.");
                }
                // If no provider is registered, or creating the primitive with it throws a
                // GeneralSecurityException, control falls through to the default constructor
                // below. A provider failure therefore never reaches the caller.
                Provider provider = ProviderHolder.get();
                if (provider != null) {
                    try {
                        return CmacPrimitive.create(aesCmacKeyRequest, provider);
                    } catch (GeneralSecurityException e) {
                        // Fall back to the default implementation below.
                    }
                }
                // Reached when the provider is null or provider-backed creation failed.
                return new CmacPrimitive();
            }
            // Repeats the 32-byte size rule from kind 6 but skips the FIPS and provider steps, and
            // wraps the request in an adapter.
            case 7: {
                AesCmacKeyRequest aesCmacKeyRequest = (AesCmacKeyRequest) protoKeyInfo;
                if (aesCmacKeyRequest.parameters.keySize != 32) {
                    throw new GeneralSecurityException("AesCmacKey size wrong, must be 32 bytes");
                }
                return new AesCmacAdapter(aesCmacKeyRequest);
            }
            // The primitive is built before the module check, so the check only decides whether it
            // is returned or an exception is thrown instead.
            case 8: {
                HmacKeyRequest hmacKeyRequest = (HmacKeyRequest) protoKeyInfo;
                CmacPrimitive macPrimitive = new CmacPrimitive();
                if (!FipsUtil.isModuleAvailable(2)) {
                    throw new GeneralSecurityException("Can not use HMAC in FIPS-mode, as BoringCrypto module is not available.");
                }
                return macPrimitive;
            }
            // Wraps the request without any size, FIPS or prefix checks.
            case 9:
                return new AesCmacAdapter((HmacKeyRequest) protoKeyInfo);
            // Follows kind 0's path with the HMAC primitive class: it validates the key data,
            // looks up the manager by type URL, and builds the primitive from the key value.
            default: {
                KeyRequest keyRequest = (KeyRequest) protoKeyInfo;
                KeyData keyData = keyRequest.keyData;
                KeyRequest.validate(keyData);
                HmacPrimitive hmacPrimitive = (HmacPrimitive) KeyManagerRegistry.instance.getManager(HmacPrimitive.class, keyData.typeUrl).getPrimitive(keyData.value);
                OutputPrefixTypeEnum outputPrefixType = keyData.outputPrefixType;
                // As in kind 0, an output prefix type other than TINK, LEGACY, RAW or CRUNCHY
                // throws before anything is returned.
                if (outputPrefixType == OutputPrefixTypeEnum.TINK) {
                    OutputPrefixSerializer.tinkPrefix(keyData.idRequirement).toByteArray();
                } else if (outputPrefixType == OutputPrefixTypeEnum.LEGACY) {
                    OutputPrefixSerializer.legacyPrefix(keyData.idRequirement).toByteArray();
                } else if (outputPrefixType == OutputPrefixTypeEnum.RAW) {
                    OutputPrefixSerializer.rawPrefix.toByteArray();
                } else if (outputPrefixType == OutputPrefixTypeEnum.CRUNCHY) {
                    OutputPrefixSerializer.legacyPrefix(keyData.idRequirement).toByteArray();
                } else {
                    throw new GeneralSecurityException("unknown output prefix type");
                }
                return new PrefixedMac();
            }
        }
    }

    /**
     * Picks one of three context-bound objects. Kind 21 gives a KeyBuilder, kind 22 the V2 proxy
     * primitive, and any other kind the V1 proxy primitive, each built from the same context and
     * plugin binding.
     */
    public ContextualPrimitive createWithContext(Context context, PluginBinding pluginBinding) throws Exception {
        switch (this.kind) {
            case 21:
                return new KeyBuilder(context, pluginBinding);
            case 22:
                return new ProxyPrimitiveV2(context, pluginBinding);
            default:
                return new ProxyPrimitiveV1(context, pluginBinding);
        }
    }

    /**
     * Turns a serialized key template back into typed parameters. Kind 2 handles AES-SIV, kind 12
     * AES-CMAC, and every other kind HMAC. Each branch checks the type URL, parses the format
     * proto from the typed key's value, and copies its fields into a parameters builder.
     */
    @Override
    public KeyParameters parseParameters(SerializedKey serializedKey) throws GeneralSecurityException {
        switch (this.kind) {
            // AES-SIV templates contribute the format's key size and the typed key's output prefix
            // type.
            case 2: {
                TypedKeyProto typedKey = serializedKey.typedKey;
                // A wrong type URL raises IllegalArgumentException rather than
                // GeneralSecurityException, because the check sits outside the try block below.
                if (!typedKey.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesSivKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesSivParameters.parseParameters: " + typedKey.getTypeUrl());
                }
                try {
                    // Parses with the empty extension registry, so the format proto is read
                    // without any registered extensions.
                    AesSivKeyFormatProto keyFormat = AesSivKeyFormatProto.parseFrom(typedKey.getValue(), ExtensionRegistryLite.getEmptyRegistry());
                    // Any version other than 0 is refused, for example a format with version 1.
                    if (keyFormat.getVersion() != 0) {
                        throw new GeneralSecurityException("Only version 0 keys are accepted");
                    }
                    AesSivParametersBuilder builder = AesSivParameters.newBuilder();
                    builder.setKeySize(keyFormat.getKeySize());
                    // The variant comes from the outer typed key's prefix type, not from the
                    // format proto.
                    builder.variant = OutputPrefixConverter.fromProto(typedKey.getOutputPrefixType());
                    return builder.build();
                } catch (InvalidProtocolBufferException e) {
                    throw new GeneralSecurityException("Parsing AesSivParameters failed: ", e);
                }
            }
            // Unlike the AES-SIV and HMAC branches, this one has no version check. It copies the
            // key size and the nested params' tag size.
            case 12: {
                TypedKeyProto typedKey = serializedKey.typedKey;
                if (!typedKey.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesCmacKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesCmacProtoSerialization.parseParameters: " + typedKey.getTypeUrl());
                }
                try {
                    AesCmacKeyFormatProto keyFormat = AesCmacKeyFormatProto.parseFrom(typedKey.getValue(), ExtensionRegistryLite.getEmptyRegistry());
                    KeyBuilder builder = AesCmacParameters.newBuilder();
                    builder.setKeySize(keyFormat.getKeySize());
                    // The tag size is read from the nested params message, not from the format's
                    // top level.
                    builder.setTagSize(keyFormat.getParams().getTagSize());
                    // Here the prefix type goes through the CMAC-specific mapper rather than
                    // OutputPrefixConverter.
                    builder.idOrVariant = AesCmacVariantMapper.fromProto(typedKey.getOutputPrefixType());
                    return builder.buildParameters();
                } catch (InvalidProtocolBufferException e) {
                    throw new GeneralSecurityException("Parsing AesCmacParameters failed: ", e);
                }
            }
            // HMAC templates need key size, tag size, hash type and variant. The hash and variant
            // pass through ProtoEnumConverter, whose results are cast to the HMAC enum types.
            default: {
                TypedKeyProto typedKey = serializedKey.typedKey;
                if (!typedKey.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.HmacKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to HmacProtoSerialization.parseParameters: " + typedKey.getTypeUrl());
                }
                try {
                    HmacKeyFormatProto keyFormat = HmacKeyFormatProto.parseFrom(typedKey.getValue(), ExtensionRegistryLite.getEmptyRegistry());
                    // The error message includes the version it rejected, such as "unknown Version
                    // 2".
                    if (keyFormat.getVersion() != 0) {
                        throw new GeneralSecurityException("Parsing HmacParameters failed: unknown Version " + keyFormat.getVersion());
                    }
                    HmacParametersBuilder builder = HmacParameters.newBuilder();
                    builder.keySize = keyFormat.getKeySize();
                    builder.tagSize = keyFormat.getParams().getTagSize();
                    // The hash type sits in the nested params message, while the variant comes
                    // from the outer typed key's prefix type.
                    HashTypeProto hash = keyFormat.getParams().getHash();
                    builder.hash = (HmacHashType) ProtoEnumConverter.hashConverter.fromProto(hash);
                    OutputPrefixTypeEnum outputPrefixType = typedKey.getOutputPrefixType();
                    builder.variant = (HmacVariant) ProtoEnumConverter.variantConverter.fromProto(outputPrefixType);
                    return builder.build();
                } catch (InvalidProtocolBufferException e) {
                    throw new GeneralSecurityException("Parsing HmacParameters failed: ", e);
                }
            }
        }
    }

    /**
     * Serializes a typed key into KeyData: a type URL, the serialized key proto, SYMMETRIC
     * material type, a prefix type and the ID requirement. Kind 3 handles AES-SIV, kind 5 passes
     * KeyData through, kind 13 handles AES-CMAC, and the default handles HMAC.
     */
    @Override
    public KeyData toKeyData(ProtoKeyInfo protoKeyInfo) throws GeneralSecurityException {
        switch (this.kind) {
            // Only the raw key bytes go into the AES-SIV key proto. The variant and ID requirement
            // travel in the KeyData fields instead.
            case 3: {
                AesSivKeyRequest aesSivKeyRequest = (AesSivKeyRequest) protoKeyInfo;
                MessageBuilder keyBuilder = AesSivKeyProto.newBuilder();
                // Reads the secret bytes out of the request's key material before placing them in
                // the proto.
                byte[] keyBytes = ((KeyBytes) aesSivKeyRequest.keyMaterial.value).toByteArray();
                ByteString keyValue = ByteString.copyFrom(keyBytes, 0, keyBytes.length);
                // copyOnWrite runs before every mutation of builder.instance, so the setter
                // changes the builder's own message rather than one that an earlier build call
                // returned.
                keyBuilder.copyOnWrite();
                AesSivKeyProto.setKeyValue((AesSivKeyProto) keyBuilder.instance, keyValue);
                // The variant is mapped back to a proto prefix type with the same converter that
                // parseParameters and parseKey use for AES-SIV.
                return KeyData.create("type.googleapis.com/google.crypto.tink.AesSivKey", ((AesSivKeyProto) keyBuilder.build()).toByteString(), KeyMaterialTypeEnum.SYMMETRIC, OutputPrefixConverter.toProto(aesSivKeyRequest.parameters.variant), aesSivKeyRequest.idRequirement);
            }
            // The request already holds KeyData, so it is validated and returned unchanged.
            case 5: {
                KeyData keyData = ((KeyRequest) protoKeyInfo).keyData;
                KeyRequest.validate(keyData);
                return keyData;
            }
            // Builds the params message first and attaches it to the key proto, then sets the key
            // value.
            case 13: {
                AesCmacKeyRequest aesCmacKeyRequest = (AesCmacKeyRequest) protoKeyInfo;
                MessageBuilder keyBuilder = AesCmacKeyProto.newBuilder();
                AesCmacParameters aesCmacParameters = aesCmacKeyRequest.parameters;
                MessageBuilder paramsBuilder = AesCmacParamsProto.newBuilder();
                int tagSize = aesCmacParameters.tagSize;
                // The tag size goes into a separate params message, which is built before it is
                // attached to the key.
                paramsBuilder.copyOnWrite();
                AesCmacParamsProto.setTagSize((AesCmacParamsProto) paramsBuilder.instance, tagSize);
                AesCmacParamsProto params = (AesCmacParamsProto) paramsBuilder.build();
                keyBuilder.copyOnWrite();
                AesCmacKeyProto.setParams((AesCmacKeyProto) keyBuilder.instance, params);
                // The key value comes from the secret material, not from the parameters object.
                byte[] keyBytes = ((KeyBytes) aesCmacKeyRequest.keyMaterial.value).toByteArray();
                ByteString keyValue = ByteString.copyFrom(keyBytes, 0, keyBytes.length);
                keyBuilder.copyOnWrite();
                AesCmacKeyProto.setKeyValue((AesCmacKeyProto) keyBuilder.instance, keyValue);
                // The prefix type is derived from the parameters' variant through the CMAC mapper,
                // the inverse of the call in parseParameters.
                return KeyData.create("type.googleapis.com/google.crypto.tink.AesCmacKey", ((AesCmacKeyProto) keyBuilder.build()).toByteString(), KeyMaterialTypeEnum.SYMMETRIC, AesCmacVariantMapper.toProto(aesCmacKeyRequest.parameters.variant), aesCmacKeyRequest.idRequirement);
            }
            // Builds an HMAC key proto whose params carry both the tag size and the hash type,
            // plus the key bytes. It then wraps the proto in KeyData with the mapped variant.
            default: {
                HmacKeyRequest hmacKeyRequest = (HmacKeyRequest) protoKeyInfo;
                MessageBuilder keyBuilder = HmacKeyProto.newBuilder();
                HmacParameters hmacParameters = hmacKeyRequest.parameters;
                MessageBuilder paramsBuilder = HmacParamsProto.newBuilder();
                int tagSize = hmacParameters.tagSize;
                paramsBuilder.copyOnWrite();
                HmacParamsProto.setTagSize((HmacParamsProto) paramsBuilder.instance, tagSize);
                // The hash type is converted to its proto enum before it is stored.
                HashTypeProto hashTypeProto = (HashTypeProto) ProtoEnumConverter.hashConverter.toProto(hmacParameters.hash);
                paramsBuilder.copyOnWrite();
                HmacParamsProto.setHash((HmacParamsProto) paramsBuilder.instance, hashTypeProto);
                HmacParamsProto params = (HmacParamsProto) paramsBuilder.build();
                keyBuilder.copyOnWrite();
                HmacKeyProto.setParams((HmacKeyProto) keyBuilder.instance, params);
                byte[] keyBytes = ((KeyBytes) hmacKeyRequest.keyMaterial.value).toByteArray();
                ByteString keyValue = ByteString.copyFrom(keyBytes, 0, keyBytes.length);
                keyBuilder.copyOnWrite();
                HmacKeyProto.setKeyValue((HmacKeyProto) keyBuilder.instance, keyValue);
                ByteString serializedKey = ((HmacKeyProto) keyBuilder.build()).toByteString();
                KeyMaterialTypeEnum keyMaterialType = KeyMaterialTypeEnum.SYMMETRIC;
                HmacVariant hmacVariant = hmacKeyRequest.parameters.variant;
                // The variant is converted to the proto prefix type with the same converter that
                // parseKey uses in the other direction.
                return KeyData.create("type.googleapis.com/google.crypto.tink.HmacKey", serializedKey, keyMaterialType, (OutputPrefixTypeEnum) ProtoEnumConverter.variantConverter.toProto(hmacVariant), hmacKeyRequest.idRequirement);
            }
        }
    }

    /**
     * Writes typed parameters as a key template: the type URL, a serialized key-format proto and
     * the prefix type. Kind 1 pairs with kind 2 in parseParameters, kind 11 with kind 12, and the
     * default branches of both methods pair with each other.
     */
    @Override
    public SerializedKey toSerializedKey(KeyParameters keyParameters) throws GeneralSecurityException {
        switch (this.kind) {
            // An AES-SIV template carries only the key size and the prefix type.
            case 1: {
                AesSivParameters aesSivParameters = (AesSivParameters) keyParameters;
                KeysetKeyBuilder typedKeyBuilder = TypedKeyProto.newBuilder();
                typedKeyBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.AesSivKey");
                MessageBuilder formatBuilder = AesSivKeyFormatProto.newBuilder();
                int keySize = aesSivParameters.keySize;
                formatBuilder.copyOnWrite();
                AesSivKeyFormatProto.setKeySize((AesSivKeyFormatProto) formatBuilder.instance, keySize);
                // The format is stored as bytes in the typed key's value, and parseParameters
                // reads it back from there.
                typedKeyBuilder.setValue(((AesSivKeyFormatProto) formatBuilder.build()).toByteString());
                typedKeyBuilder.setOutputPrefixType(OutputPrefixConverter.toProto(aesSivParameters.variant));
                return SerializedKey.create((TypedKeyProto) typedKeyBuilder.build());
            }
            // Builds the params message with the tag size, attaches it to the format, then sets
            // the key size.
            case 11: {
                AesCmacParameters aesCmacParameters = (AesCmacParameters) keyParameters;
                KeysetKeyBuilder typedKeyBuilder = TypedKeyProto.newBuilder();
                typedKeyBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.AesCmacKey");
                MessageBuilder formatBuilder = AesCmacKeyFormatProto.newBuilder();
                MessageBuilder paramsBuilder = AesCmacParamsProto.newBuilder();
                int tagSize = aesCmacParameters.tagSize;
                paramsBuilder.copyOnWrite();
                AesCmacParamsProto.setTagSize((AesCmacParamsProto) paramsBuilder.instance, tagSize);
                AesCmacParamsProto params = (AesCmacParamsProto) paramsBuilder.build();
                // Each of the two format setters gets its own copyOnWrite, because each one
                // mutates builder.instance.
                formatBuilder.copyOnWrite();
                AesCmacKeyFormatProto.setParams((AesCmacKeyFormatProto) formatBuilder.instance, params);
                formatBuilder.copyOnWrite();
                AesCmacKeyFormatProto.setKeySize((AesCmacKeyFormatProto) formatBuilder.instance, aesCmacParameters.keySize);
                typedKeyBuilder.setValue(((AesCmacKeyFormatProto) formatBuilder.build()).toByteString());
                typedKeyBuilder.setOutputPrefixType(AesCmacVariantMapper.toProto(aesCmacParameters.variant));
                return SerializedKey.create((TypedKeyProto) typedKeyBuilder.build());
            }
            // Writes HMAC parameters as a template. The tag size and hash go in the params, the
            // key size goes in the format, and the variant becomes the prefix type.
            default: {
                HmacParameters hmacParameters = (HmacParameters) keyParameters;
                KeysetKeyBuilder typedKeyBuilder = TypedKeyProto.newBuilder();
                typedKeyBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.HmacKey");
                MessageBuilder formatBuilder = HmacKeyFormatProto.newBuilder();
                MessageBuilder paramsBuilder = HmacParamsProto.newBuilder();
                int tagSize = hmacParameters.tagSize;
                paramsBuilder.copyOnWrite();
                HmacParamsProto.setTagSize((HmacParamsProto) paramsBuilder.instance, tagSize);
                HashTypeProto hashTypeProto = (HashTypeProto) ProtoEnumConverter.hashConverter.toProto(hmacParameters.hash);
                paramsBuilder.copyOnWrite();
                HmacParamsProto.setHash((HmacParamsProto) paramsBuilder.instance, hashTypeProto);
                HmacParamsProto params = (HmacParamsProto) paramsBuilder.build();
                formatBuilder.copyOnWrite();
                HmacKeyFormatProto.setParams((HmacKeyFormatProto) formatBuilder.instance, params);
                formatBuilder.copyOnWrite();
                HmacKeyFormatProto.setKeySize((HmacKeyFormatProto) formatBuilder.instance, hmacParameters.keySize);
                typedKeyBuilder.setValue(((HmacKeyFormatProto) formatBuilder.build()).toByteString());
                // The variant is converted with the same converter that parseParameters uses to
                // read it back.
                typedKeyBuilder.setOutputPrefixType((OutputPrefixTypeEnum) ProtoEnumConverter.variantConverter.toProto(hmacParameters.variant));
                return SerializedKey.create((TypedKeyProto) typedKeyBuilder.build());
            }
        }
    }

    /**
     * Parses KeyData into a full key object that carries parameters, secret bytes and the ID
     * requirement. Kind 4 handles AES-SIV, kind 14 AES-CMAC, and any other kind HMAC. Each branch
     * requires version 0.
     */
    @Override
    public ProtoKeyInfo parseKey(KeyData keyData) throws GeneralSecurityException {
        switch (this.kind) {
            // The KeyBuilder below is given kind 6 here, while the other branches give it 7 or 9.
            // Each branch finishes with a different build method.
            case 4:
                // This check sits outside the try block, so a wrong URL escapes as
                // IllegalArgumentException and is not turned into GeneralSecurityException.
                if (!keyData.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesSivKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesSivParameters.parseParameters");
                }
                try {
                    AesSivKeyProto keyProto = AesSivKeyProto.parseFrom(keyData.value, ExtensionRegistryLite.getEmptyRegistry());
                    if (keyProto.getVersion() != 0) {
                        throw new GeneralSecurityException("Only version 0 keys are accepted");
                    }
                    AesSivParametersBuilder parametersBuilder = AesSivParameters.newBuilder();
                    // The key size is taken from the length of the stored key value. For example,
                    // a 64-byte value gives parameters with keySize 64.
                    parametersBuilder.setKeySize(keyProto.getKeyValue().size());
                    parametersBuilder.variant = OutputPrefixConverter.fromProto(keyData.outputPrefixType);
                    AesSivParameters parameters = parametersBuilder.build();
                    // The secret and ID fields are cleared first and then set below, once the
                    // parameters are in place.
                    KeyBuilder keyBuilder = new KeyBuilder(6);
                    keyBuilder.secret = null;
                    keyBuilder.idOrVariant = null;
                    keyBuilder.parameters = parameters;
                    byte[] keyBytes = keyProto.getKeyValue().toByteArray();
                    // The secret is built from the bytes read out of the proto's key value.
                    keyBuilder.secret = new SecretKeyMaterial(8, KeyBytes.copyOf(keyBytes));
                    // The ID requirement comes from the KeyData, not from the key proto.
                    keyBuilder.idOrVariant = keyData.idRequirement;
                    return keyBuilder.buildKey();
                } catch (InvalidProtocolBufferException e) {
                    // Only decoding errors are caught here, and the new exception carries no
                    // cause.
                    throw new GeneralSecurityException("Parsing AesSivKey failed");
                }
            // Parses an AES-CMAC key. Its tag size comes from the nested params, and its key size
            // from the length of the key value.
            case 14:
                if (!keyData.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesCmacKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesCmacProtoSerialization.parseKey");
                }
                try {
                    AesCmacKeyProto keyProto = AesCmacKeyProto.parseFrom(keyData.value, ExtensionRegistryLite.getEmptyRegistry());
                    if (keyProto.getVersion() != 0) {
                        throw new GeneralSecurityException("Only version 0 keys are accepted");
                    }
                    KeyBuilder parametersBuilder = AesCmacParameters.newBuilder();
                    parametersBuilder.setKeySize(keyProto.getKeyValue().size());
                    // A builder validation failure raised as IllegalArgumentException inside this
                    // try is caught below and reported as GeneralSecurityException.
                    parametersBuilder.setTagSize(keyProto.getParams().getTagSize());
                    parametersBuilder.idOrVariant = AesCmacVariantMapper.fromProto(keyData.outputPrefixType);
                    AesCmacParameters parameters = parametersBuilder.buildParameters();
                    KeyBuilder keyBuilder = new KeyBuilder(7);
                    keyBuilder.secret = null;
                    keyBuilder.idOrVariant = null;
                    keyBuilder.parameters = parameters;
                    byte[] keyBytes = keyProto.getKeyValue().toByteArray();
                    keyBuilder.secret = new SecretKeyMaterial(8, KeyBytes.copyOf(keyBytes));
                    keyBuilder.idOrVariant = keyData.idRequirement;
                    // Kind 7 is given to this KeyBuilder, and buildSecretKey finishes it.
                    return keyBuilder.buildSecretKey();
                } catch (InvalidProtocolBufferException | IllegalArgumentException e) {
                    throw new GeneralSecurityException("Parsing AesCmacKey failed");
                }
            // Parses an HMAC key. The key size comes from the value length, and the tag size and
            // hash from the params. The variant comes from the KeyData's prefix type.
            default:
                if (!keyData.typeUrl.equals("type.googleapis.com/google.crypto.tink.HmacKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to HmacProtoSerialization.parseKey");
                }
                try {
                    HmacKeyProto keyProto = HmacKeyProto.parseFrom(keyData.value, ExtensionRegistryLite.getEmptyRegistry());
                    if (keyProto.getVersion() != 0) {
                        throw new GeneralSecurityException("Only version 0 keys are accepted");
                    }
                    HmacParametersBuilder parametersBuilder = HmacParameters.newBuilder();
                    parametersBuilder.keySize = keyProto.getKeyValue().size();
                    parametersBuilder.tagSize = keyProto.getParams().getTagSize();
                    // The hash enum is converted before the parameters are built, so an unmapped
                    // value fails inside the try.
                    parametersBuilder.hash = (HmacHashType) ProtoEnumConverter.hashConverter.fromProto(keyProto.getParams().getHash());
                    parametersBuilder.variant = (HmacVariant) ProtoEnumConverter.variantConverter.fromProto(keyData.outputPrefixType);
                    HmacParameters parameters = parametersBuilder.build();
                    KeyBuilder keyBuilder = new KeyBuilder(9);
                    keyBuilder.secret = null;
                    keyBuilder.idOrVariant = null;
                    keyBuilder.parameters = parameters;
                    byte[] keyBytes = keyProto.getKeyValue().toByteArray();
                    keyBuilder.secret = new SecretKeyMaterial(8, KeyBytes.copyOf(keyBytes));
                    keyBuilder.idOrVariant = keyData.idRequirement;
                    // KeyBuilder kind 9 is finished with buildHmacKey.
                    return keyBuilder.buildHmacKey();
                } catch (InvalidProtocolBufferException | IllegalArgumentException e) {
                    throw new GeneralSecurityException("Parsing HmacKey failed");
                }
        }
    }

    /**
     * Handles platform-channel calls. Kind 19 answers probe queries about the WireGuard backend,
     * and any other kind controls the DNS proxy. Every path ends with exactly one call on the
     * result sink, either success with a map or notImplemented.
     */
    @Override
    public void onMethodCall(MethodCall methodCall, MethodResultSink methodResultSink) {
        switch (this.kind) {
            // stop and start return fixed maps and change no state. All status names share one
            // reflection probe, and any other name, including null, gets notImplemented.
            case 19: {
                String methodName = methodCall.method;
                if (methodName != null) {
                    switch (methodName) {
                        // Reports stopped without touching DnsProxyState, so a DNS proxy started
                        // through the other kind keeps running.
                        case "stop":
                            methodResultSink.success(CollectionUtils.mapOf(new StatusEntry("stopped", Boolean.TRUE), new StatusEntry("reason", "phase8_binding_probe_no_active_custom_vpnservice_dataplane")));
                            return;
                        // Always reports that nothing started, with fixed reason and next-step
                        // strings.
                        case "start":
                            methodResultSink.success(CollectionUtils.mapOf(new StatusEntry("started", Boolean.FALSE), new StatusEntry("productionStartEnabled", Boolean.FALSE), new StatusEntry("reason", "phase8_binding_probe_only_production_disabled"), new StatusEntry("next", "phase9_fork_wg_go_native_packet_hook_for_dns_intercept")));
                            return;
                        // Eight method names lead to the same report, built by layering maps so
                        // that later layers overwrite earlier values for shared keys.
                        case "status":
                        case "phase2Status":
                        case "phase3Status":
                        case "phase4Status":
                        case "phase5Status":
                        case "phase6Status":
                        case "phase7Status":
                        case "phase8Status": {
                            // Reading the static field makes sure the service class is loaded.
                            int serviceState = IDCLegendCustomVpnService.state;
                            // UnsatisfiedLinkError is an Error, not an Exception, so catching
                            // Throwable is what turns a missing native library into false.
                            boolean libLoadable = true;
                            try {
                                System.loadLibrary("wg-go");
                            } catch (Throwable e) {
                                libLoadable = false;
                            }
                            // The read is inside try so that a class-loading or initialization
                            // failure, which surfaces as an Error, sets the flag to false.
                            boolean goBackendLoadable = true;
                            try {
                                GoBackendStaticHolder backend = GoBackend.e;
                            } catch (Throwable e) {
                                goBackendLoadable = false;
                            }
                            // Same pattern for the nested VpnService class: any Throwable from
                            // reading the field means it counts as not loadable.
                            boolean vpnServiceLoadable = true;
                            try {
                                int vpnServiceValue = GoBackend.VpnService.h;
                            } catch (Throwable e) {
                                vpnServiceLoadable = false;
                            }
                            // Holds one descriptive string per declared method. If the probe
                            // fails, it holds a single error string instead.
                            List nativeMethodSignatures;
                            try {
                                GoBackendStaticHolder backend = GoBackend.e;
                                Method[] declaredMethods = GoBackend.class.getDeclaredMethods();
                                ArrayList signatureList = new ArrayList(declaredMethods.length);
                                // Each entry reads as modifiers, return type name, method name and
                                // the joined parameter types. For example, a native method named
                                // wgTurnOn would produce a string containing both " native " and
                                // "wgTurnOn".
                                for (Method method : declaredMethods) {
                                    String modifiers = Modifier.toString(method.getModifiers());
                                    Class<?>[] parameterTypes = method.getParameterTypes();
                                    String parameters = ArrayUtils.joinTypes(parameterTypes, new TypeNameFormatter(5), 30);
                                    signatureList.add(modifiers + " " + method.getReturnType().getName() + " " + method.getName() + "(" + parameters + ")");
                                }
                                nativeMethodSignatures = CollectionHelpers.toList(signatureList);
                            } catch (Throwable error) {
                                String message = error.getMessage();
                                nativeMethodSignatures = Results.of("signature_probe_failed:" + error.getClass().getName() + ":" + (message == null ? "" : message));
                            }
                            // Keeps the entries whose text contains wgTurnOn. The entries whose
                            // text contains wgTurnOff are collected the same way below.
                            ArrayList turnOnMethods = new ArrayList();
                            for (Object signature : nativeMethodSignatures) {
                                if (StringUtils.containsText((String) signature, "wgTurnOn", false)) {
                                    turnOnMethods.add(signature);
                                }
                            }
                            ArrayList turnOffMethods = new ArrayList();
                            for (Object signature : nativeMethodSignatures) {
                                if (StringUtils.containsText((String) signature, "wgTurnOff", false)) {
                                    turnOffMethods.add(signature);
                                }
                            }
                            // Counts as native any entry containing the word native padded with
                            // spaces, or either turn-on or turn-off name.
                            ArrayList nativeMethods = new ArrayList();
                            for (Object signature : nativeMethodSignatures) {
                                String signatureText = (String) signature;
                                if (StringUtils.containsText(signatureText, " native ", false) || StringUtils.containsText(signatureText, "wgTurnOn", false) || StringUtils.containsText(signatureText, "wgTurnOff", false)) {
                                    nativeMethods.add(signature);
                                }
                            }
                            // Its signature and detection keys are overwritten later by
                            // signatureMap, and goBackendClassDetected by turnOnMap, so the final
                            // report keeps only its values for keys that no later layer sets.
                            Map probeMap = CollectionUtils.mapOf(
                                    new StatusEntry("wireGuardForwarderAdapterReady", Boolean.TRUE),
                                    new StatusEntry("wireGuardForwarderReady", Boolean.FALSE),
                                    new StatusEntry("packetForwardingReady", Boolean.FALSE),
                                    new StatusEntry("dataPlaneReady", Boolean.FALSE),
                                    new StatusEntry("wgGoLibraryLoadable", Boolean.valueOf(libLoadable)),
                                    new StatusEntry("goBackendClassDetected", Boolean.valueOf(goBackendLoadable)),
                                    new StatusEntry("goBackendVpnServiceClassDetected", Boolean.valueOf(vpnServiceLoadable)),
                                    new StatusEntry("goBackendNativeMethodsDetected", Boolean.valueOf(!nativeMethods.isEmpty())),
                                    new StatusEntry("wgTurnOnMethodDetected", Boolean.valueOf(!turnOnMethods.isEmpty())),
                                    new StatusEntry("wgTurnOffMethodDetected", Boolean.valueOf(!turnOffMethods.isEmpty())),
                                    new StatusEntry("goBackendMethodSignatureProbeReady", Boolean.TRUE),
                                    new StatusEntry("goBackendMethodSignatureCount", Integer.valueOf(nativeMethodSignatures.size())),
                                    new StatusEntry("goBackendNativeMethodSignatures", CollectionHelpers.takeFirst(nativeMethods, 20)),
                                    new StatusEntry("wgTurnOnSignatures", CollectionHelpers.takeFirst(turnOnMethods, 10)),
                                    new StatusEntry("wgTurnOffSignatures", CollectionHelpers.takeFirst(turnOffMethods, 10)),
                                    new StatusEntry("goBackendRequiresTunOwnership", Boolean.TRUE),
                                    new StatusEntry("canBindExistingGoBackendTunnelHandle", Boolean.FALSE),
                                    new StatusEntry("dnsInterceptCompatibleWithStockGoBackend", Boolean.FALSE),
                                    new StatusEntry("needsForkedWireGuardBackend", Boolean.TRUE),
                                    new StatusEntry("forkedBackendScaffoldReady", Boolean.TRUE),
                                    new StatusEntry("forkedWireGuardBackendReady", Boolean.FALSE),
                                    new StatusEntry("customTunOwnershipReady", Boolean.FALSE),
                                    new StatusEntry("nativePacketIoHookReady", Boolean.FALSE),
                                    new StatusEntry("productionStartEnabled", Boolean.FALSE),
                                    new StatusEntry("phase", "phase7_wg_go_native_signature_probe"),
                                    new StatusEntry("reason", "native_method_signatures_required_before_binding_custom_tun_fd"),
                                    new StatusEntry("next", "phase9_fork_wg_go_native_packet_hook_for_dns_intercept")
                            );
                            // Every key here also appears in the layers merged before it. Merging
                            // it again resets those values, such as reason, to this map's values.
                            Map scaffoldMap = CollectionUtils.mapOf(
                                    new StatusEntry("forkedBackendScaffoldReady", Boolean.TRUE),
                                    new StatusEntry("forkedWireGuardBackendReady", Boolean.FALSE),
                                    new StatusEntry("customTunOwnershipReady", Boolean.FALSE),
                                    new StatusEntry("nativePacketIoHookReady", Boolean.FALSE),
                                    new StatusEntry("goBackendMethodSignatureProbeReady", Boolean.TRUE),
                                    new StatusEntry("productionStartEnabled", Boolean.FALSE),
                                    new StatusEntry("phase", "phase7_wg_go_native_signature_probe"),
                                    new StatusEntry("reason", "forked_backend_waiting_for_custom_tun_fd_binding"),
                                    new StatusEntry("next", "phase9_fork_wg_go_native_packet_hook_for_dns_intercept")
                            );
                            // The lowest layer. Its values survive only for keys that no later map
                            // sets, such as dnsInterceptLoopReady.
                            Map baseMap = CollectionUtils.mapOf(
                                    new StatusEntry("serviceDeclared", Boolean.TRUE),
                                    new StatusEntry("channelReady", Boolean.TRUE),
                                    new StatusEntry("packetCodecReady", Boolean.TRUE),
                                    new StatusEntry("dnsInterceptLoopReady", Boolean.TRUE),
                                    new StatusEntry("dataPlaneSkeletonReady", Boolean.TRUE),
                                    new StatusEntry("wireGuardForwarderAdapterReady", Boolean.TRUE),
                                    new StatusEntry("wireGuardForwarderReady", Boolean.FALSE),
                                    new StatusEntry("packetForwardingReady", Boolean.FALSE),
                                    new StatusEntry("dataPlaneReady", Boolean.FALSE),
                                    new StatusEntry("forkedBackendScaffoldReady", Boolean.TRUE),
                                    new StatusEntry("forkedWireGuardBackendReady", Boolean.FALSE),
                                    new StatusEntry("customTunOwnershipReady", Boolean.FALSE),
                                    new StatusEntry("nativePacketIoHookReady", Boolean.FALSE),
                                    new StatusEntry("goBackendMethodSignatureProbeReady", Boolean.TRUE),
                                    new StatusEntry("productionStartEnabled", Boolean.FALSE),
                                    new StatusEntry("phase", "phase7_wg_go_native_signature_probe"),
                                    new StatusEntry("reason", "native_method_signatures_required_before_binding_custom_tun_fd"),
                                    new StatusEntry("next", "phase9_fork_wg_go_native_packet_hook_for_dns_intercept")
                            );
                            // putAll replaces the value of any key already present. Layering base,
                            // probe, scaffold, signature, turn-on and status maps in this order
                            // means the last map to set a key decides its value.
                            LinkedHashMap probeLayered = new LinkedHashMap(baseMap);
                            probeLayered.putAll(probeMap);
                            LinkedHashMap mergedMap = new LinkedHashMap(probeLayered);
                            mergedMap.putAll(scaffoldMap);
                            // The second probe scans these two classes by name. Its output
                            // replaces the signature keys from the first probe.
                            List<String> classNames = ListUtils.listOf(new String[]{"com.wireguard.android.backend.GoBackend", "com.wireguard.android.backend.GoBackend$VpnService"});
                            ArrayList<String> signatures = new ArrayList<>();
                            ArrayList<String> turnOnSignatures = new ArrayList<>();
                            ArrayList<String> turnOffSignatures = new ArrayList<>();
                            for (String className : classNames) {
                                try {
                                    // If Class.forName or getDeclaredMethods throws, that class
                                    // adds no entries. If signatureOf throws partway through, the
                                    // entries added before the failure stay.
                                    Class<?> clazz = Class.forName(className);
                                    Method[] methods = clazz.getDeclaredMethods();
                                    for (Method method : methods) {
                                        // Here the turn-on and turn-off tests look only at the
                                        // method name, not at the full signature text.
                                        String signature = ProtoKeyInfo.signatureOf(className, method);
                                        signatures.add(signature);
                                        String name = method.getName();
                                        if (StringUtils.containsText(name, "wgTurnOn", true)) {
                                            turnOnSignatures.add(signature);
                                        }
                                        if (StringUtils.containsText(name, "wgTurnOff", true)) {
                                            turnOffSignatures.add(signature);
                                        }
                                    }
                                } catch (Throwable error) {
                                    // Classes that cannot be inspected are skipped.
                                }
                            }
                            // Its goBackendNativeMethodSignatures holds every signature found, so
                            // it replaces the filtered list that probeMap had under the same key.
                            Map signatureMap = CollectionUtils.mapOf(
                                    new StatusEntry("goBackendMethodSignatureProbeReady", Boolean.TRUE),
                                    new StatusEntry("goBackendMethodSignatureCount", signatures.size()),
                                    new StatusEntry("goBackendNativeMethodSignatures", signatures),
                                    new StatusEntry("wgTurnOnSignatures", turnOnSignatures),
                                    new StatusEntry("wgTurnOffSignatures", turnOffSignatures),
                                    new StatusEntry("wgTurnOnMethodDetected", Boolean.valueOf(!turnOnSignatures.isEmpty())),
                                    new StatusEntry("wgTurnOffMethodDetected", Boolean.valueOf(!turnOffSignatures.isEmpty())),
                                    new StatusEntry("nativePacketIoHookReady", Boolean.FALSE),
                                    new StatusEntry("productionStartEnabled", Boolean.FALSE),
                                    new StatusEntry("dataPlaneReady", Boolean.FALSE),
                                    new StatusEntry("phase", "phase7_wg_go_native_signature_probe"),
                                    new StatusEntry("reason", "signature_probe_only_production_disabled"),
                                    new StatusEntry("next", "phase9_fork_wg_go_native_packet_hook_for_dns_intercept")
                            );
                            // After this merge, reason is
                            // "signature_probe_only_production_disabled", until turnOnMap replaces
                            // it below.
                            LinkedHashMap signatureLayered = new LinkedHashMap(mergedMap);
                            signatureLayered.putAll(signatureMap);
                            String wgTurnOnSignature = "";
                            String wgTurnOnError = "";
                            boolean wgTurnOnReflectionReady = false;
                            boolean wgTurnOnResolved = false;
                            // Looks up wgTurnOn with the exact parameter types String, int and
                            // String, and makes it accessible. The method is never invoked.
                            try {
                                GoBackendStaticHolder backend = GoBackend.e;
                                // getDeclaredMethod throws NoSuchMethodException if no method has
                                // exactly these parameter types, and the catch below records it.
                                Method turnOnMethod = GoBackend.class.getDeclaredMethod("wgTurnOn", new Class[]{String.class, int.class, String.class});
                                turnOnMethod.setAccessible(true);
                                wgTurnOnResolved = true;
                                // Only the name is read from the method. The parameter list and
                                // the int return type in this text are fixed.
                                wgTurnOnSignature = "com.wireguard.android.backend.GoBackend#" + turnOnMethod.getName() + "(java.lang.String,int,java.lang.String):int";
                                wgTurnOnReflectionReady = true;
                            } catch (Throwable error) {
                                String errorName = error.getClass().getName();
                                String message = error.getMessage();
                                if (message == null) {
                                    message = "";
                                }
                                wgTurnOnError = errorName + ": " + message;
                                wgTurnOnReflectionReady = wgTurnOnResolved;
                                wgTurnOnSignature = "";
                            }
                            // Reads the field once more, and this result alone sets
                            // goBackendClassDetected in the final report.
                            boolean goBackendStillLoadable = true;
                            try {
                                GoBackendStaticHolder backend = GoBackend.e;
                            } catch (Throwable error) {
                                goBackendStillLoadable = false;
                            }
                            // Its phase and reason override every earlier layer. For example,
                            // phase ends as "phase8_wg_turn_on_binding_probe" rather than the
                            // phase7 value.
                            Map turnOnMap = CollectionUtils.mapOf(
                                    new StatusEntry("phase", "phase8_wg_turn_on_binding_probe"),
                                    new StatusEntry("goBackendClassDetected", Boolean.valueOf(goBackendStillLoadable)),
                                    new StatusEntry("wgTurnOnReflectionReady", Boolean.valueOf(wgTurnOnReflectionReady)),
                                    new StatusEntry("wgTurnOnSignature", wgTurnOnSignature),
                                    new StatusEntry("wgTurnOnReflectionError", wgTurnOnError),
                                    new StatusEntry("customTunFdBindable", Boolean.FALSE),
                                    new StatusEntry("customTunFdBindingAttempted", Boolean.FALSE),
                                    new StatusEntry("dnsInterceptPossibleWithDirectTunFd", Boolean.FALSE),
                                    new StatusEntry("needsNativePacketHook", Boolean.TRUE),
                                    new StatusEntry("nativePacketIoHookReady", Boolean.FALSE),
                                    new StatusEntry("dataPlaneReady", Boolean.FALSE),
                                    new StatusEntry("productionStartEnabled", Boolean.FALSE),
                                    new StatusEntry("reason", "wg_turn_on_reflection_probe_only_production_disabled"),
                                    new StatusEntry("next", "phase9_fork_wg_go_native_packet_hook_for_dns_intercept")
                            );
                            LinkedHashMap turnOnLayered = new LinkedHashMap(signatureLayered);
                            turnOnLayered.putAll(turnOnMap);
                            // The topmost layer forces these five keys, including dataPlaneReady
                            // false and productionStartEnabled false, whatever earlier layers
                            // held.
                            Map statusMap = CollectionUtils.mapOf(
                                    new StatusEntry("serviceDeclared", Boolean.TRUE),
                                    new StatusEntry("channelReady", Boolean.TRUE),
                                    new StatusEntry("packetCodecReady", Boolean.TRUE),
                                    new StatusEntry("productionStartEnabled", Boolean.FALSE),
                                    new StatusEntry("dataPlaneReady", Boolean.FALSE)
                            );
                            // The map sent back contains every key from all six layers, each with
                            // the value from the last layer that set it.
                            LinkedHashMap report = new LinkedHashMap(turnOnLayered);
                            report.putAll(statusMap);
                            methodResultSink.success(report);
                            return;
                        }
                        // Unknown names leave the inner switch and reach notImplemented below.
                        default:
                            break;
                    }
                }
                methodResultSink.notImplemented();
                return;
            }
            // Controls the DNS proxy through the shared DnsProxyState.instance, which holds at
            // most one running proxy. startTunProxy and tunProxyCapabilities return fixed maps.
            default: {
                String methodName = methodCall.method;
                if (methodName != null) {
                    // Switches on String.hashCode, and each case confirms the name with equals, so
                    // a different name with a colliding hash breaks out to notImplemented.
                    switch (methodName.hashCode()) {
                        case 3540994:
                            if (methodName.equals("stop")) {
                                // The proxy is stopped only if one is recorded. The state is
                                // cleared either way, and success is reported even when nothing
                                // was running.
                                DnsProxy runningProxy = DnsProxyState.instance;
                                if (runningProxy != null) {
                                    runningProxy.stop();
                                }
                                // Clearing the state means a later start will not stop this proxy
                                // again.
                                DnsProxyState.instance = null;
                                methodResultSink.success(CollectionUtils.mapOf(new StatusEntry("success", Boolean.TRUE), new StatusEntry("stopped", Boolean.TRUE)));
                                return;
                            }
                            break;
                        case 109757538:
                            if (methodName.equals("start")) {
                                // Each argument has a default when it is absent. A value of the
                                // wrong type throws ClassCastException at the cast, before any
                                // proxy is stopped.
                                String listenHost = (String) methodCall.argument("listenHost");
                                if (listenHost == null) {
                                    listenHost = "127.0.0.1";
                                }
                                // An absent port defaults to 53535.
                                Integer portArgument = (Integer) methodCall.argument("listenPort");
                                int listenPort = portArgument != null ? portArgument.intValue() : 53535;
                                // An absent upstream list gets four built-in resolvers.
                                List upstreams = (List) methodCall.argument("upstreams");
                                if (upstreams == null) {
                                    upstreams = ListUtils.listOf(new String[]{"1.1.1.1", "1.0.0.1", "8.8.8.8", "8.8.4.4"});
                                }
                                // Missing block lists become the shared empty list, so the proxy
                                // never receives null for either of them.
                                List blockDomains = (List) methodCall.argument("blockDomains");
                                if (blockDomains == null) {
                                    blockDomains = EmptyValues.instance;
                                }
                                List blockKeywords = (List) methodCall.argument("blockKeywords");
                                if (blockKeywords == null) {
                                    blockKeywords = EmptyValues.instance;
                                }
                                // The previous proxy is stopped before the new one binds. If the
                                // bind then fails, no proxy is left running, and the state is set
                                // to null below.
                                DnsProxy previousProxy = DnsProxyState.instance;
                                if (previousProxy != null) {
                                    previousProxy.stop();
                                }
                                // The proxy is created first, and its socket, running flag and
                                // worker thread are attached to it afterwards.
                                DnsProxy dnsProxy = new DnsProxy(listenHost, listenPort, blockDomains, blockKeywords, upstreams);
                                boolean isStarted = true;
                                // Binding happens only when the new proxy does not already report
                                // running. Otherwise isStarted stays true.
                                if (!dnsProxy.running.get()) {
                                    try {
                                        // Host resolution happens inside the try, so an
                                        // unresolvable host ends up as reason bind_failed, just
                                        // like a port that is already in use.
                                        InetSocketAddress localEndpoint = new InetSocketAddress(InetAddress.getByName(listenHost), listenPort);
                                        // A null address creates an unbound socket, which lets the
                                        // options below be set before the bind.
                                        DatagramSocket socket = new DatagramSocket(null);
                                        dnsProxy.socket = socket;
                                        // SO_REUSEADDR is set before the bind, because the socket
                                        // option only affects a bind that comes after it.
                                        socket.setReuseAddress(true);
                                        // Blocking receives on this socket throw
                                        // SocketTimeoutException after 400 ms without data,
                                        // instead of waiting forever.
                                        socket.setSoTimeout(400);
                                        socket.bind(localEndpoint);
                                        // The flag is set before the worker thread starts, so it
                                        // is already true when the worker begins.
                                        dnsProxy.running.set(true);
                                        // The daemon thread does not keep the process alive. The
                                        // name makes it identifiable in thread dumps.
                                        Thread thread = new DnsWorkerThread(new DnsWorker(dnsProxy, socket));
                                        thread.setDaemon(true);
                                        thread.setName("Acme-Shield-DNS");
                                        thread.start();
                                        // Logs the host, the port, the upstreams joined with
                                        // commas, and the sizes of the domain and keyword lists
                                        // held by the proxy.
                                        Log.i("AcmeShieldDnsProxy", "started host=" + listenHost + " port=" + listenPort + " upstreams=" + CollectionHelpers.join(dnsProxy.upstreamServers, ",", null, null, null, 62) + " domains=" + dnsProxy.domains.size() + " keywords=" + dnsProxy.keywords.size());
                                    } catch (Throwable error) {
                                        Log.e("AcmeShieldDnsProxy", "start failed host=" + listenHost + " port=" + listenPort + " error=" + error.getMessage(), error);
                                        dnsProxy.stop();
                                        isStarted = false;
                                    }
                                }
                                // The shared state holds only a proxy that started. After a failed
                                // bind it becomes null.
                                DnsProxyState.instance = isStarted ? dnsProxy : null;
                                // success and started always carry the same value. reason is
                                // "started" or "bind_failed".
                                methodResultSink.success(CollectionUtils.mapOf(new StatusEntry("success", Boolean.valueOf(isStarted)), new StatusEntry("started", Boolean.valueOf(isStarted)), new StatusEntry("dnsServer", listenHost), new StatusEntry("port", Integer.valueOf(listenPort)), new StatusEntry("reason", !isStarted ? "bind_failed" : "started")));
                                return;
                            }
                            break;
                        case 119996131:
                            // Always reports failure with a fixed reason. No proxy or state is
                            // touched.
                            if (methodName.equals("startTunProxy")) {
                                Map map = CollectionUtils.mapOf(new StatusEntry("success", Boolean.FALSE), new StatusEntry("started", Boolean.FALSE), new StatusEntry("reason", "phase6_fork_scaffold_present_but_production_backend_not_enabled"));
                                methodResultSink.success(map);
                                return;
                            }
                            break;
                        case 1444229815:
                            // Returns fixed capability values. Every field is a constant,
                            // including the blocked answers for A and AAAA queries.
                            if (methodName.equals("tunProxyCapabilities")) {
                                Map capabilities = CollectionUtils.mapOf(
                                        new StatusEntry("success", Boolean.TRUE),
                                        new StatusEntry("available", Boolean.FALSE),
                                        new StatusEntry("phase", "phase6_wireguard_backend_fork_scaffold"),
                                        new StatusEntry("reason", "stock_go_backend_requires_forked_wireguard_backend_for_dns_intercept"),
                                        new StatusEntry("goBackendOwnsTun", Boolean.TRUE),
                                        new StatusEntry("goBackendRequiresTunOwnership", Boolean.TRUE),
                                        new StatusEntry("dnsInterceptCompatibleWithStockGoBackend", Boolean.FALSE),
                                        new StatusEntry("needsForkedWireGuardBackend", Boolean.TRUE),
                                        new StatusEntry("packetCodecReady", Boolean.TRUE),
                                        new StatusEntry("blockedA", "0.0.0.0"),
                                        new StatusEntry("blockedAAAA", "::")
                                );
                                methodResultSink.success(capabilities);
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Reached when the method name is null, has an unmatched hash, or matches a hash
                // but not the name.
                methodResultSink.notImplemented();
                return;
            }
        }
    }

    /**
     * The activity argument is not used. The kind is fixed at 19, so this instance answers the
     * probe calls in onMethodCall.
     */
    public ServiceDispatcher(MainActivity activity) {
        this.kind = 19;
    }
}
