package fr.zalbenia.materialedittext.lib;

public final class R {

    public static final class attr {
        public static final int backgroundColor = 2130837548;
        public static final int errorColor = 2130837620;
        public static final int floatingLabel = 2130837638;
        public static final int maxCharacters = 2130837671;
        public static final int withIcon = 2130837825;

        private attr() {
        }
    }

    public static final class color {
        public static final int material_red = 2130968648;
        public static final int material_red_500 = 2130968649;

        private color() {
        }
    }

    public static final class styleable {
        public static final int[] fullwidthEditText = {R.attr.errorColor, R.attr.maxCharacters};
        public static final int fullwidthEditText_errorColor = 0;
        public static final int fullwidthEditText_maxCharacters = 1;
        public static final int[] materialEditText = {R.attr.backgroundColor, R.attr.errorColor, R.attr.floatingLabel, R.attr.maxCharacters, R.attr.withIcon};
        public static final int materialEditText_backgroundColor = 0;
        public static final int materialEditText_errorColor = 1;
        public static final int materialEditText_floatingLabel = 2;
        public static final int materialEditText_maxCharacters = 3;
        public static final int materialEditText_withIcon = 4;

        private styleable() {
        }
    }

    private R() {
    }
}
