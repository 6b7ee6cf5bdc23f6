// Stand-in for the JSON encoders library's FieldDescriptor (a field's name).
package encoding;

public final class FieldDescriptor {
    public final String name;

    public FieldDescriptor(String name) {
        this.name = name;
    }
}
