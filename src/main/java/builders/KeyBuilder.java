/*
 * Gathers the pieces of a MAC or AES-SIV key in mutable fields and turns them into a key request
 * or AES-CMAC parameters. A caller sets parameters, secret and idOrVariant, then calls the build
 * method for the wanted algorithm. That method casts the shared fields to the algorithm's own
 * types, so one builder can serve any of the three key kinds.
 */
package builders;

import android.content.Context;

import app.dns.probe.AesSivKeyRequest;
import app.dns.probe.AesSivParameters;
import app.messaging.SecretKeyMaterial;

import contextual.ContextualPrimitive;

import mackeys.AesCmacKeyRequest;
import mackeys.AesCmacParameters;
import mackeys.HmacKeyRequest;
import mackeys.HmacParameters;
import mackeys.HmacVariant;

import plugin.PluginBinding;

/**
 * Builds AES-CMAC parameters (sizes and idOrVariant as the variant) and keys of each algorithm
 * (parameters, secret, and idOrVariant as the id requirement). Made for a context and a plugin
 * binding, it holds both.
 */
public final class KeyBuilder implements ContextualPrimitive {
    /**
     * Set to 21 by the context constructor; the other constructor takes it from its caller.
     */
    public final int kind;
    public final Context context;
    public final PluginBinding pluginBinding;
    public SecretKeyMaterial secret;
    /**
     * buildParameters reads this as an HmacVariant, while the three key builders read it as an
     * Integer. It must hold the type that the next build call casts to, or that call throws
     * ClassCastException. A null value passes every cast.
     */
    public Object idOrVariant;
    /**
     * Cast to AesSivParameters, AesCmacParameters or HmacParameters, depending on which build
     * method is called.
     */
    public Object parameters;
    private int keySize;
    private int tagSize;

    /**
     * Leaves context and pluginBinding null.
     */
    public KeyBuilder(int kind) {
        this.kind = kind;
        this.context = null;
        this.pluginBinding = null;
    }

    public KeyBuilder(Context context, PluginBinding pluginBinding) {
        this.kind = 21;
        this.context = context;
        this.pluginBinding = pluginBinding;
    }

    public void setKeySize(int keySize) {
        this.keySize = keySize;
    }

    public void setTagSize(int tagSize) {
        this.tagSize = tagSize;
    }

    /**
     * Uses keySize and tagSize as set, or 0 for whichever was never set.
     */
    public AesCmacParameters buildParameters() {
        return new AesCmacParameters(keySize, tagSize, (HmacVariant) idOrVariant);
    }

    public AesSivKeyRequest buildKey() {
        return new AesSivKeyRequest((AesSivParameters) parameters, secret, (Integer) idOrVariant);
    }

    public AesCmacKeyRequest buildSecretKey() {
        return new AesCmacKeyRequest((AesCmacParameters) parameters, secret, (Integer) idOrVariant);
    }

    public HmacKeyRequest buildHmacKey() {
        return new HmacKeyRequest((HmacParameters) parameters, secret, (Integer) idOrVariant);
    }
}
