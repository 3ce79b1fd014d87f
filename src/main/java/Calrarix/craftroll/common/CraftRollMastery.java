/*
 * Defines five masteries, each with an inclusive die range, and rolls a uniform value inside it.
 * Ids are matched without regard to case and are what player data stores. The commands use them
 * for lookup, suggestions and listing. Two permission methods decide which repair hammers each
 * mastery may use.
 */
package Calrarix.craftroll.common;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.util.RandomSource;

public enum CraftRollMastery {
    /**
     * Ids are persisted in player NBT, so renaming one makes stored values stop matching. Those
     * players then fall back to DEFAULT through byIdOrDefault.
     */
    DEFAULT("sin_maestria", "Sin maestria", 1, 5, "Rango predeterminado: solo dados muy bajos del 1 al 5."),
    HERRERO_APRENDIZ("Herrero_aprendiz", "Herrero aprendiz", 1, 14, "Puede salir malo o normal: dados del 1 al 14."),
    HERRERO_EXPERTO("Herrero_experto", "Herrero experto", 5, 18, "Evita pifias muy bajas y puede conseguir buenas reforjas: dados del 5 al 18."),
    HERRERO_CAOTICO("Herrero_caotico", "Herrero caotico", 1, 20, "Rango completo: cualquier dado del 1 al 20."),
    HERRERO_LEGENDARIO("Herrero_legendario", "Herrero legendario", 16, 20, "Solo reforjas buenas y criticas: dados del 16 al 20.");

    private final String id;
    private final String displayName;
    private final int minRoll;
    private final int maxRoll;
    private final String description;

    CraftRollMastery(String id, String displayName, int minRoll, int maxRoll, String description) {
        this.id = id;
        this.displayName = displayName;
        this.minRoll = minRoll;
        this.maxRoll = maxRoll;
        this.description = description;
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public int minRoll() {
        return minRoll;
    }

    public int maxRoll() {
        return maxRoll;
    }

    public String description() {
        return description;
    }

    /**
     * nextInt(bound) yields 0 to bound-1, which shifts into minRoll to maxRoll inclusive. For
     * HERRERO_EXPERTO the bound is 14, giving 5 to 18. This relies on minRoll not exceeding
     * maxRoll.
     */
    public int roll(RandomSource random) {
        return minRoll + random.m_188503_(maxRoll - minRoll + 1);
    }

    public String rangeText() {
        return minRoll + "-" + maxRoll;
    }

    /**
     * DEFAULT and HERRERO_APRENDIZ are excluded.
     */
    public boolean canUseHephaestusHammer() {
        return this == HERRERO_EXPERTO || this == HERRERO_CAOTICO || this == HERRERO_LEGENDARIO;
    }

    /**
     * Every mastery except DEFAULT qualifies.
     */
    public boolean canUseApprenticeHammer() {
        return this != DEFAULT;
    }

    /**
     * Unlike byId, an unrecognised id also collapses to DEFAULT, so callers never get an empty
     * result.
     */
    public static CraftRollMastery byIdOrDefault(String id) {
        return byId(id).orElse(DEFAULT);
    }

    // A missing or blank id maps to DEFAULT; an unknown id yields empty.
    public static Optional<CraftRollMastery> byId(String id) {
        if (id == null || id.isBlank()) {
            return Optional.of(DEFAULT);
        }

        // Trimming lets input such as " herrero_caotico " still match.
        String normalized = id.trim();
        return Arrays.stream(values())
                .filter(mastery -> mastery.id.equalsIgnoreCase(normalized))
                .findFirst();
    }

    /**
     * Returned in declaration order, for command suggestions.
     */
    public static String[] commandIds() {
        return Arrays.stream(values()).map(CraftRollMastery::id).toArray(String[]::new);
    }
}
