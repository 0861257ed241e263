/*
 * Picks a LauncherTarget from the apps that handle the MAIN/HOME intent. When this app has a
 * launch intent, it queries the HOME activities and moves the default one to the front of the
 * list. It then walks the packages in that order and, for each one, tries every provider class
 * except FeedService. The first provider that yields a non-null LauncherTarget while the current
 * package is one of three listed package names is returned. Otherwise a new FeedFallbackResolver
 * is returned. The only state is the static providerClasses list.
 */
package app.launcher;

import Z6.t_2;

import a7.r_2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import feed.FeedService;
import feed.FeedSearchService;
import feed.FeedSyncService;
import feed.FeedFallbackResolver;
import feed.FeedProvider;

import util.PackageFlags;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import n7.u_2;

public abstract class HomeAppResolver {

    /**
     * Providers are tried in this list's order for each package; FeedService is in the list, but
     * findHomeApp always skips it.
     */
    public static final List providerClasses = r_2.n(new Class[]{FeedService.class, FeedSearchService.class, FeedSyncService.class, FeedFallbackResolver.class});

    public static final LauncherTarget findHomeApp(Context context) {
        u_2.f(context, "context");
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        List<ResolveInfo> resolveInfos;
        // Without a launch intent for this app's own package, the HOME query is skipped and the
        // candidates come from r_2.k().
        if (launchIntentForPackage == null) {
            resolveInfos = r_2.k();
        } else {
            launchIntentForPackage.getComponent();
            Intent homeIntent = new Intent("android.intent.action.MAIN");
            homeIntent.addCategory("android.intent.category.HOME");
            // API 33 and above pass the flags object from PackageFlags, while older releases use
            // the int overload; the same split repeats for resolveActivity.
            if (Build.VERSION.SDK_INT >= 33) {
                resolveInfos = context.getPackageManager().queryIntentActivities(homeIntent, PackageFlags.resolveInfoFlags());
            } else {
                resolveInfos = context.getPackageManager().queryIntentActivities(homeIntent, 0);
            }
            u_2.e(resolveInfos, "if (Build.VERSION.SDK_IN\u2026ties(intent, 0)\n        }");
            ResolveInfo resolveActivity;
            if (Build.VERSION.SDK_INT >= 33) {
                resolveActivity = context.getPackageManager().resolveActivity(homeIntent, PackageFlags.resolveInfoFlags());
            } else {
                resolveActivity = context.getPackageManager().resolveActivity(homeIntent, 65536);
            }
            // Move the default home activity to the front of the list.
            if (resolveActivity != null) {
                // The scan keeps the last index whose package name passes u_2.a against the
                // default's package. If nothing matches, index stays 0 and swap(0, 0) changes
                // nothing. Example: [A, B, C] with default C gives index 2, and the list becomes
                // [C, B, A].
                int size = resolveInfos.size();
                int index = 0;
                for (int i = 0; i < size; i++) {
                    if (u_2.a(resolveInfos.get(i).activityInfo.packageName, resolveActivity.activityInfo.packageName)) {
                        index = i;
                    }
                }
                Collections.swap(resolveInfos, 0, index);
            }
        }
        // Packages form the outer loop, so an earlier package in the reordered list wins over a
        // later one.
        Iterator it = resolveInfos.iterator();
        while (it.hasNext()) {
            String packageName = ((ResolveInfo) it.next()).activityInfo.packageName;
            Iterator<Class> iterator = providerClasses.iterator();
            while (iterator.hasNext()) {
                Class providerClass = iterator.next();
                if (u_2.a(providerClass, FeedService.class)) {
                    continue;
                }
                Object obj;
                try {
                    t_2.a_2 companion = t_2.z;
                    // newInstance needs an accessible no-argument constructor; any Throwable,
                    // including a failure there, goes to the catch path.
                    obj = t_2.b((FeedProvider) providerClass.newInstance());
                } catch (Throwable th) {
                    t_2.a_2 companion = t_2.z;
                    obj = t_2.b(Z6.u_2.a(th));
                }
                // A provider that could not be instantiated is skipped.
                if (t_2.g(obj)) {
                    obj = null;
                }
                LauncherTarget launcherTarget = (LauncherTarget) obj;
                // The package test does not depend on the provider. For a listed package, the
                // first provider that yields a non-null target wins; for any other package, each
                // provider is still instantiated and then dropped.
                if (launcherTarget != null && r_2.n(new String[]{"fr.neamar.kiss", "com.quaap.launchtime", "com.quaap.launchtime_official"}).contains(packageName)) {
                    return launcherTarget;
                }
            }
        }
        // Reached when the list is empty, no package is in the listed names, or no provider gave a
        // target.
        return new FeedFallbackResolver();
    }
}
