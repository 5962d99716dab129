/*
 * Empty class in the lyrics package, declaring no members at all.
 */
package com.belnonia.changka.model.KAS.Lyrics;

public class Style {
}
