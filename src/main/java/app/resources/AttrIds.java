/*
 * Holds five int arrays that the static initializer fills once at class load; each array lists its
 * values in ascending order, and the index positions are fixed there.
 */
package app.resources;

public abstract class AttrIds {
  /**
   * The fields are public arrays, so any element written through one of them is seen by every
   * reader.
   */
  public static final int[] chipAttrs;
  public static final int[] buttonAttrs;
  public static final int[] sliderAttrs;
  public static final int[] cardAttrs;
  public static final int[] iconAttrs;

  static {
    // chip and icon both start with the same value, 16843173.
    final int[] chip = new int[5];
    chip[0] = 16843173;
    chip[1] = 16843551;
    chip[2] = 16844359;
    chip[3] = 2130903089;
    chip[4] = 2130903657;
    chipAttrs = chip;
    final int[] button = new int[7];
    button[0] = 2130903553;
    button[1] = 2130903554;
    button[2] = 2130903555;
    button[3] = 2130903556;
    button[4] = 2130903557;
    button[5] = 2130903558;
    button[6] = 2130903559;
    buttonAttrs = button;
    final int[] slider = new int[10];
    slider[0] = 16844082;
    slider[1] = 16844083;
    slider[2] = 16844095;
    slider[3] = 16844143;
    slider[4] = 16844144;
    slider[5] = 2130903551;
    slider[6] = 2130903560;
    slider[7] = 2130903561;
    slider[8] = 2130903562;
    slider[9] = 2130904260;
    sliderAttrs = slider;
    final int[] card = new int[12];
    card[0] = 16843165;
    card[1] = 16843166;
    card[2] = 16843169;
    card[3] = 16843170;
    card[4] = 16843171;
    card[5] = 16843172;
    card[6] = 16843265;
    card[7] = 16843275;
    card[8] = 16844048;
    card[9] = 16844049;
    card[10] = 16844050;
    card[11] = 16844051;
    cardAttrs = card;
    // icon is the shortest array, with two entries.
    final int[] icon = new int[2];
    icon[0] = 16843173;
    icon[1] = 16844052;
    iconAttrs = icon;
  }
}
