/*
 * Builds one headless MicroEmulator setup per JVM on first use, then gives JUnit the test class as
 * defined by a MIDlet class loader instead of the class it was handed. Every later runner reuses
 * that loader, so all test classes and the classes of packages unnamed and eb they reach share one
 * set of loaded classes and static state.
 */
package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.log.Logger;

/**
 * Test runner: sets up MicroEmulator's headless 240x320 device and loads the test class (and with it
 * the classes under test) through the emulator's MIDlet class loader, as the emulator loads a MIDlet.
 */
public class Emu extends BlockJUnit4ClassRunner {
	/**
	 * Null until the first load, then set once and reused by every runner.
	 */
	static MIDletClassLoader loader;

	public Emu(Class<?> test) throws InitializationError {
		super(load(test));
	}

	/**
	 * Synchronized so two runners built at once cannot set up the emulator twice; any failure is
	 * rethrown as InitializationError.
	 */
	static synchronized Class<?> load(Class<?> test) throws InitializationError {
		try {
			if (loader == null) {
				System.setProperty("java.awt.headless", "true");
				Logger.setLocationEnabled(false);
				Field f = Headless.class.getDeclaredField("emulator");
				f.setAccessible(true);
				Common emulator = (Common) f.get(new Headless());
				ArrayList<String> args = new ArrayList<String>();
				for (String a : new String[] {"--rms", "memory", "--resizableDevice", "240", "320"}) args.add(a);
				emulator.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
				MIDletClassLoaderConfig config = new MIDletClassLoaderConfig();
				config.setDelegationType("relaxed");
				loader = new MIDletClassLoader(Emu.class.getClassLoader()) {
					public boolean classLoadByParent(String name) {
						// && binds before ||: a name outside both packages goes to the parent,
						// while unnamed.* and eb.* go there only if the superclass rule says so.
						return !name.startsWith("unnamed.") && !name.startsWith("eb.") || super.classLoadByParent(name);
					}
				};
				loader.configure(config, true);
				loader.addURL(new File("target/classes").toURI().toURL());
				loader.addURL(new File("target/test-classes").toURI().toURL());
				MIDletResourceLoader.classLoader = loader;
			}
			// Same name, but a different Class object from the one JUnit passed in.
			return loader.loadClass(test.getName());
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}
}
