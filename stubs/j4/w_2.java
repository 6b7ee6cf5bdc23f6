// Stand-in for the Cast session manager listener type (SessionManagerListener), named in log messages.
package j4;

public interface w_2 {
}
