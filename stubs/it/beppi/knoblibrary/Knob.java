// Stand-in for the knob library's Knob: a field type only.
package it.beppi.knoblibrary;

/**
 * Not a View, unlike the library's Knob.
 */
public class Knob {
}
