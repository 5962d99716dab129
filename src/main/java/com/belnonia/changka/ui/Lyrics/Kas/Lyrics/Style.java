/*
 * Declares no fields or methods; it carries only its type.
 */
package com.belnonia.changka.ui.Lyrics.Kas.Lyrics;

public class Style
{
}
