package com.renvivan.mycolourproject;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * RobolectricTestRunner that leaves org.apache.http.* to the normal class path
 * (httpcore/httpclient 4.x), instead of the 16 old org.apache.http classes in android-all,
 * which the sandbox prefers and which break https in DefaultHttpClient. The backend replacement
 * (package backend) is left to the class path too, so one server serves every test of the JVM.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("backend.")
                .build();
    }
}
