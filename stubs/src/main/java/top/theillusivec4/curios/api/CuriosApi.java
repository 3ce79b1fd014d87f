// Stand-in for Curios (no registry serves it): only what the mod and the host call.
package top.theillusivec4.curios.api;

import top.theillusivec4.curios.api.type.util.ICuriosHelper;
import top.theillusivec4.curios.common.CuriosHelper;

public final class CuriosApi {
    private static final ICuriosHelper HELPER = new CuriosHelper();

    private CuriosApi() {
    }

    public static ICuriosHelper getCuriosHelper() {
        return HELPER;
    }
}
