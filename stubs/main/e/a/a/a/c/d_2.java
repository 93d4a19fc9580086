/*
 * Stand-in for e.a.a.a.c.d_2, the reason app.alert.ActionDispatcher gives its client (e.a.a.a.a_2)
 * with an action; the library is known only by these obfuscated names and can't be had.
 */
package e.a.a.a.c;

public enum d_2 {
    e
}
