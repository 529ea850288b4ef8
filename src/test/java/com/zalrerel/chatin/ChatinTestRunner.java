package com.zalrerel.chatin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric with two changes: org.apache.http comes whole from the served httpclient (which the AWS SDK needs),
 * not partly from the few legacy classes inside android-all; and each test starts without a content provider made
 * while no application was set up.
 */
public class ChatinTestRunner extends RobolectricTestRunner {

    public ChatinTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }

    /**
     * Robolectric gives each test a new Application in the same JVM, where the SDK's threads of the last test live on.
     * One that reaches the content resolver between two tests makes a provider with a null context (there is no
     * application then), and the next test would keep it: its database helper can't open. It goes, to be made anew.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        ClassLoader loader = bootstrappedMethod.getDeclaringClass().getClassLoader();
        Field field = loader.loadClass("org.robolectric.shadows.ShadowContentResolver").getDeclaredField("providers");
        field.setAccessible(true);
        Map<?, ?> providers = (Map<?, ?>) field.get(null);
        Method getContext = loader.loadClass("android.content.ContentProvider").getMethod("getContext");
        synchronized (providers) {
            providers.values().removeIf(provider -> {
                try {
                    return getContext.invoke(provider) == null;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }
}
