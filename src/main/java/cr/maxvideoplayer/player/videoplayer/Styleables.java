package cr.maxvideoplayer.player.videoplayer;

/**
 * The attribute sets the app's custom views read. BEAUTIFUL_VIEW is read by index: 2 integer,
 * 3 content colour, 5 subtitle text, 6 label text, 7 label colour, 8 label size.
 */
public class Styleables {
    public static final int[] BEAUTIFUL_VIEW = R.styleable.BeautifulView;
}
