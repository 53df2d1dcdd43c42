package input;

/** Where input is read from. */
public interface Source {
}
