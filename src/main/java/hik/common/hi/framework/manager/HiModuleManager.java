package hik.common.hi.framework.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import dalvik.system.DexFile;

import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.proxy.IHiApplicationDelegateProxy;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the modules of the app and starts them. Each module package holds a HiModuleInfo$$HiProxy
 * (its name and menus) and may hold a HiApplicationDelegate$$HiProxy (its application delegate);
 * both are loaded by name from MODULE_PACKAGES.
 */
public class HiModuleManager {
    private static final String TAG = "HiModuleManager";

    /**
     * The module packages, in the order their delegates are created. A package whose proxy classes
     * are not in the build is skipped.
     */
    private static final String[] MODULE_PACKAGES = {
            "hik.business.ga.hermes",
            "hik.business.pbg.portal",
            "hik.business.pbg.forest",
            "hik.business.ga.message",
            "hik.bussiness.isms.vmsphone"
    };

    private static final String MODULE_INFO_PROXY = "HiModuleInfo$$HiProxy";
    private static final String APPLICATION_DELEGATE_PROXY = "HiApplicationDelegate$$HiProxy";

    private Context applicationContext;
    private final List<IHiModuleInfoProxy> moduleInfoList = new ArrayList<>();
    private final List<IHiApplicationDelegate> applicationDelegates = new ArrayList<>();
    /**
     * Names of all classes in the module packages, read once on first use.
     */
    private List<String> moduleClassNames;

    private static class InstanceHolder {
        private static final HiModuleManager INSTANCE = new HiModuleManager();
    }

    public static HiModuleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private HiModuleManager() {
        for (String modulePackage : MODULE_PACKAGES) {
            Object moduleInfo = newProxy(modulePackage + "." + MODULE_INFO_PROXY);
            if (moduleInfo != null) {
                moduleInfoList.add((IHiModuleInfoProxy) moduleInfo);
            }
        }
    }

    /**
     * Called by the Application's onCreate: creates every module's application delegate and calls
     * its onCreate.
     */
    void start(Application application) {
        applicationContext = application;
        // A new start (a new Application in the same process, as under a test host) makes new
        // delegates.
        applicationDelegates.clear();
        for (String modulePackage : MODULE_PACKAGES) {
            Object proxy = newProxy(modulePackage + "." + APPLICATION_DELEGATE_PROXY);
            if (proxy == null) {
                continue;
            }
            String delegateName = ((IHiApplicationDelegateProxy) proxy).getCanonicalName();
            try {
                applicationDelegates.add((IHiApplicationDelegate) Class.forName(delegateName).newInstance());
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                Log.e(TAG, "can not create application delegate " + delegateName, e);
            }
        }
        for (IHiApplicationDelegate delegate : applicationDelegates) {
            delegate.onCreate();
        }
    }

    /**
     * Makes an instance of a proxy class, or returns null when the class is not in the build.
     */
    private static Object newProxy(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (InstantiationException | IllegalAccessException e) {
            Log.e(TAG, "can not create " + className, e);
            return null;
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    List<IHiApplicationDelegate> getApplicationDelegates() {
        return applicationDelegates;
    }

    List<IHiModuleInfoProxy> getModuleInfoList() {
        return moduleInfoList;
    }

    /**
     * Hands a push message or framework notice to every module's delegate.
     */
    public void receiveRemoteNotification(boolean isAppInForeground, Map<String, String> notification) {
        for (IHiApplicationDelegate delegate : applicationDelegates) {
            delegate.receiveRemoteNotification(isAppInForeground, notification);
        }
    }

    /**
     * The name of the module whose package holds the element's class, or null when the class
     * belongs to no module.
     */
    public String getModuleNameFromStackTrace(StackTraceElement element) {
        String className = element.getClassName();
        IHiModuleInfoProxy found = null;
        for (IHiModuleInfoProxy moduleInfo : moduleInfoList) {
            String modulePackage = moduleInfo.getModulePackage();
            if (className.startsWith(modulePackage + ".")
                    && (found == null || modulePackage.length() > found.getModulePackage().length())) {
                found = moduleInfo;
            }
        }
        return found == null ? null : found.getModuleName();
    }

    /**
     * The calling module's directory in the app's files directory (the files directory itself for
     * a caller outside the modules). It is made when missing.
     */
    public String getCurrentModuleDirectory(Context context) {
        String moduleName = getModuleNameFromStackTrace(new Throwable().getStackTrace()[1]);
        File dir = moduleName == null ? context.getFilesDir() : new File(context.getFilesDir(), moduleName);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The calling module's directory in the app's external files directory, ending with a
     * separator. The app's files directory stands in when there is no external storage.
     */
    public String getCurrentModuleExternalPrivateDirectory(Context context) {
        String moduleName = getModuleNameFromStackTrace(new Throwable().getStackTrace()[1]);
        File baseDir = context.getExternalFilesDir(null);
        if (baseDir == null) {
            baseDir = context.getFilesDir();
        }
        File dir = moduleName == null ? baseDir : new File(baseDir, moduleName);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The calling module's own preferences (the app's for a caller outside the modules).
     */
    public SharedPreferences getCurrentModuleSharePreference(Context context) {
        String moduleName = getModuleNameFromStackTrace(new Throwable().getStackTrace()[1]);
        String name = moduleName == null ? context.getPackageName() : moduleName;
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Makes a new instance of every public concrete class in the modules that implements the
     * interface. Each call makes new instances.
     */
    public <T> List<T> getNewObjectsWithInterface(Class<T> interfaceClass) {
        List<T> objects = new ArrayList<>();
        ClassLoader classLoader = HiModuleManager.class.getClassLoader();
        for (String className : getModuleClassNames()) {
            Class<?> clazz;
            try {
                clazz = Class.forName(className, false, classLoader);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            int modifiers = clazz.getModifiers();
            if (!interfaceClass.isAssignableFrom(clazz) || clazz.isInterface()
                    || Modifier.isAbstract(modifiers) || !Modifier.isPublic(modifiers)) {
                continue;
            }
            try {
                objects.add(interfaceClass.cast(clazz.newInstance()));
            } catch (InstantiationException | IllegalAccessException e) {
                Log.e(TAG, "can not create " + className, e);
            }
        }
        return objects;
    }

    private synchronized List<String> getModuleClassNames() {
        if (moduleClassNames == null) {
            List<String> packages = new ArrayList<>();
            for (IHiModuleInfoProxy moduleInfo : moduleInfoList) {
                packages.add(moduleInfo.getModulePackage());
            }
            // On a device the classes are in the app's dex file; on a JVM they are on the class path.
            if ("Dalvik".equals(System.getProperty("java.vm.name"))) {
                moduleClassNames = findDexClassNames(packages);
            } else {
                // A class can show up in more than one class path entry; it is listed once.
                Set<String> names = new LinkedHashSet<>();
                for (String modulePackage : packages) {
                    names.addAll(findClassPathClassNames(modulePackage));
                }
                moduleClassNames = new ArrayList<>(names);
            }
        }
        return moduleClassNames;
    }

    private List<String> findDexClassNames(List<String> packages) {
        List<String> names = new ArrayList<>();
        try {
            DexFile dexFile = new DexFile(applicationContext.getPackageCodePath());
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement();
                for (String modulePackage : packages) {
                    if (name.startsWith(modulePackage + ".")) {
                        names.add(name);
                        break;
                    }
                }
            }
            dexFile.close();
        } catch (IOException e) {
            Log.e(TAG, "can not read the app's classes", e);
        }
        return names;
    }

    private List<String> findClassPathClassNames(String modulePackage) {
        List<String> names = new ArrayList<>();
        String path = modulePackage.replace('.', '/');
        try {
            Enumeration<URL> urls = HiModuleManager.class.getClassLoader().getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    addClassNames(new File(url.toURI()), modulePackage, names);
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    JarFile jarFile = connection.getJarFile();
                    Enumeration<JarEntry> entries = jarFile.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        if (name.startsWith(path + "/") && name.endsWith(".class")) {
                            names.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
                        }
                    }
                    jarFile.close();
                }
            }
        } catch (IOException | URISyntaxException e) {
            Log.e(TAG, "can not read the classes of " + modulePackage, e);
        }
        return names;
    }

    private void addClassNames(File dir, String packageName, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String fileName = file.getName();
            if (file.isDirectory()) {
                addClassNames(file, packageName + "." + fileName, names);
            } else if (fileName.endsWith(".class")) {
                names.add(packageName + "." + fileName.substring(0, fileName.length() - ".class".length()));
            }
        }
    }
}
