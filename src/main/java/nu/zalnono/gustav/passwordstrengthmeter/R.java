package nu.zalnono.gustav.passwordstrengthmeter;

/**
 * Class for the resources in this library
 *
 * @noinspection unused
 */
public final class R {

    /**
     * Styleable attributes
     */
    public static final class styleable {
        /** Attributes for the PasswordStrengthMeter view */
        public static final int[] PasswordStrengthMeter = {
                R.attr.animateChanges,
                R.attr.animationDuration,
                R.attr.labelTextSize,
                R.attr.showStrengthBar,
                R.attr.showStrengthLabel,
                R.attr.strengthBarHeight
        };

        public static final int PasswordStrengthMeter_animateChanges = 0;
        public static final int PasswordStrengthMeter_animationDuration = 1;
        public static final int PasswordStrengthMeter_labelTextSize = 2;
        public static final int PasswordStrengthMeter_showStrengthBar = 3;
        public static final int PasswordStrengthMeter_showStrengthLabel = 4;
        public static final int PasswordStrengthMeter_strengthBarHeight = 5;

        private styleable() {
            // prevent instantiation
        }
    }

    /**
     * String resources
     */
    public static final class string {
        /** App name string resource */
        public static final int app_name = 0x7f130028;

        private string() {
            // prevent instantiation
        }
    }

    /**
     * Private constructors to prevent instantiation
     */
    private R() {
        //prevent instantiation of R class
    }

    /**
     * Attribute resource IDs
     */
    public static final class attr {
        /** Animate changes attribute */
        public static final int animateChanges = 0x7f040053;
        /** Animation duration attribute */
        public static final int animationDuration = 0x7f040056;
        /** Label text size attribute */
        public static final int labelTextSize = 0x7f040342;
        /** Show strength bar attribute */
        public static final int showStrengthBar = 0x7f040508;
        /** Show strength label attribute */
        public static final int showStrengthLabel = 0x7f040509;
        /** Strength bar height attribute */
        public static final int strengthBarHeight = 0x7f040557;

        private attr() {
            // prevent instantiation
        }
    }
}
