// Stand-in for Artifacts (no registry serves it): only what the mod and the host call.
package artifacts.registry;

import java.lang.reflect.Field;

/** The game rules the mod tunes by reflection, each starting at Artifacts' default. */
public class ModGameRules {
    public static final DoubleValue RUNNING_SHOES_SPEED_BONUS = new DoubleValue(new IntegerValue(40, 1, 1000), 100);
    public static final DoubleValue VAMPIRIC_GLOVE_ABSORPTION_RATIO = new DoubleValue(new IntegerValue(20, 1, 100), 100);
    public static final DoubleValue FLAME_PENDANT_STRIKE_CHANCE = new DoubleValue(new IntegerValue(40, 1, 100), 100);
    public static final DoubleValue SHOCK_PENDANT_STRIKE_CHANCE = new DoubleValue(new IntegerValue(25, 1, 100), 100);
    public static final DoubleValue THORN_PENDANT_STRIKE_CHANCE = new DoubleValue(new IntegerValue(50, 1, 100), 100);
    public static final IntegerValue CRYSTAL_HEART_HEALTH_BONUS = new IntegerValue(5, 2, 100);
    public static final IntegerValue POWER_GLOVE_ATTACK_DAMAGE_BONUS = new IntegerValue(4, 1, 100);
    public static final BooleanValue UMBRELLA_IS_SHIELD = new BooleanValue(true);
    public static final BooleanValue UMBRELLA_IS_GLIDER = new BooleanValue(true);

    /** Every rule by field name with its value, for the host's rules listing. */
    public static String describe() {
        StringBuilder text = new StringBuilder();
        for (Field field : ModGameRules.class.getFields()) {
            try {
                Object rule = field.get(null);
                Object value = rule instanceof DoubleValue d ? d.get() : rule instanceof IntegerValue i ? i.get() : ((BooleanValue) rule).get();
                text.append(text.length() == 0 ? "" : "\n").append(field.getName()).append(" = ").append(value);
            } catch (IllegalAccessException unreachable) {
                throw new IllegalStateException(unreachable);
            }
        }
        return text.toString();
    }

    /** A whole-number rule: the stored value times its multiplier, the stored value at most max. */
    public static class IntegerValue {
        private int value;
        private final int multiplier;
        private final int max;

        IntegerValue(int value, int multiplier, int max) {
            this.value = value;
            this.multiplier = multiplier;
            this.max = max;
        }

        public Integer get() {
            return value * multiplier;
        }

        private void update(int newValue) {
            value = Math.max(0, Math.min(max, newValue));
        }
    }

    /** A fractional rule kept as a whole-number rule divided by a factor. */
    public static class DoubleValue {
        private final IntegerValue integerValue;
        private final double factor;

        DoubleValue(IntegerValue integerValue, double factor) {
            this.integerValue = integerValue;
            this.factor = factor;
        }

        public Double get() {
            return integerValue.get() / factor;
        }

        public IntegerValue integerValue() {
            return integerValue;
        }

        public double factor() {
            return factor;
        }
    }

    public static class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        public Boolean get() {
            return value;
        }

        private void update(boolean newValue) {
            value = newValue;
        }
    }
}
