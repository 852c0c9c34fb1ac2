package R1;

public interface f_2 extends E1.a_2 {
    int a();
}
