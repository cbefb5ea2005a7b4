/*
 * Lets JUnit 3 style TestCase subclasses run under Robolectric. The runner lists tests by name
 * instead of by @Test annotations, and getContext hands back the Robolectric application.
 */
package android.test;

import android.content.Context;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the platform's android.test.AndroidTestCase (android.test.base, which android-all
 * lacks): a JUnit 3 style case whose public test* methods run under Robolectric, with the
 * application as its context.
 */
@RunWith(AndroidTestCase.Runner.class)
public abstract class AndroidTestCase extends TestCase {

	public Context getContext() {
		return RuntimeEnvironment.getApplication();
	}

	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected List<FrameworkMethod> computeTestMethods() {
			// Both this runner and the helper pick tests with testMethods. The helper is given the
			// class Robolectric loads for the sandbox, so its list is built from that class.
			return testMethods(getTestClass().getJavaClass());
		}

		@Override
		protected HelperTestRunner getHelperTestRunner(Class<?> bootstrappedTestClass) throws InitializationError {
			return new HelperTestRunner(bootstrappedTestClass) {
				@Override
				protected List<FrameworkMethod> computeTestMethods() {
					return testMethods(getTestClass().getJavaClass());
				}
			};
		}
	}

	static List<FrameworkMethod> testMethods(Class<?> testClass) {
		List<FrameworkMethod> methods = new ArrayList<FrameworkMethod>();
		for (Method m : testClass.getMethods()) {
			// getMethods includes inherited public methods, so test methods from superclasses run
			// too; methods with parameters are skipped.
			if (m.getName().startsWith("test") && m.getParameterCount() == 0 && Modifier.isPublic(m.getModifiers())) {
				methods.add(new FrameworkMethod(m));
			}
		}
		return methods;
	}
}
