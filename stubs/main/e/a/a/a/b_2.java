/*
 * Stand-in for e.a.a.a.b_2, an action that app.alert.ActionDispatcher hands its client (e.a.a.a.a_2);
 * the library is known only by these obfuscated names and can't be had.
 */
package e.a.a.a;

public class b_2 {
}
