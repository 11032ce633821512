// Stand-in for MPAndroidChart's chart description: Home only switches it off, and no caller gives
// it a text, so nothing is drawn for it.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
