// Stand-in for the maker's native CPU-features library: no native code here, so the ARM checks
// answer false and the core count comes from the Java runtime.
package com.belmevia.lib.android.cpufeatures;

public class NativeCpuFeatures
{
    private static final NativeCpuFeatures __instance = new NativeCpuFeatures();

    public static NativeCpuFeatures instance()
    {
        return __instance;
    }

    public int safeGetCpuCount()
    {
        return Runtime.getRuntime().availableProcessors();
    }

    public boolean safeIsARMv7()
    {
        return false;
    }

    public boolean safeIsNEON()
    {
        return false;
    }

    public boolean safeIsVFPv3()
    {
        return false;
    }
}
