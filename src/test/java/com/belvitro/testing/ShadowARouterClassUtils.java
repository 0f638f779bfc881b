/*
 * Lists the class names of one package for ARouter under Robolectric by asking the class loader
 * for every class-path location of the package's directory. Folder locations are listed directly
 * and jar locations are scanned entry by entry, and names from all locations are merged into one
 * set.
 */
package com.belvitro.testing;

import android.content.Context;
import com.alibaba.android.arouter.utils.ClassUtils;
import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ARouter finds its generated route classes by scanning the app's dex files, which do not exist
 * under Robolectric. This shadow lists the classes of the package from the JVM class path instead.
 */
@Implements(value = ClassUtils.class, isInAndroidSdk = false)
public class ShadowARouterClassUtils {

    @Implementation
    protected static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> names = new HashSet<>();
        // Turns the package into the resource path getResources expects, so "a.b" becomes "a/b".
        String dir = packageName.replace('.', '/');
        Enumeration<URL> urls = ShadowARouterClassUtils.class.getClassLoader().getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                // The URL path is percent-encoded (a space arrives as %20), so it is decoded
                // before use; listFiles returns null when the path is not a readable directory.
                File[] files = new File(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8.name())).listFiles();
                if (files == null) continue;
                for (File f : files) {
                    String n = f.getName();
                    // Subfolders are not entered; 6 is the length of ".class", so "Foo.class"
                    // becomes packageName + ".Foo".
                    if (n.endsWith(".class")) names.add(packageName + "." + n.substring(0, n.length() - 6));
                }
            } else if ("jar".equals(url.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String n = entries.nextElement().getName();
                        // The indexOf test keeps only entries directly inside the folder: with dir
                        // "a/b", "a/b/C.class" passes but "a/b/c/D.class" does not.
                        if (n.startsWith(dir + "/") && n.endsWith(".class") && n.indexOf('/', dir.length() + 1) < 0) {
                            names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        }
        // Being a set, a class found in several locations is listed once; the set is empty when
        // nothing matches.
        return names;
    }
}
