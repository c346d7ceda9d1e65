/*
 * Finds the view-binding classes compiled beside three known bindings, one from each of three
 * packages, and inflates each of them under a themed context. Failures are collected rather than
 * thrown, so a single run reports every broken binding with its reason. inflate uses whichever
 * static factory a class offers. bindingsBeside finds the classes by listing the compiled package
 * directory, so the classes must sit in a directory on disk, not inside a jar.
 */
package com.chat.uikit.databinding;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewbinding.ViewBinding;

import com.chat.login.databinding.ActLoginLayoutBinding;
import com.fenrovio.app.databinding.ActivityMainBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Every binding class of the three databinding packages inflates its layout through its own static
 * inflate() and binds every view it holds (a data binding fills its fields by position, so a
 * missing view shows there as a null field).
 */
@RunWith(RobolectricTestRunner.class)
public class BindingInflateTest {

    @Test
    public void everyBindingInflatesAndBinds() throws Exception {
        // Without a theme, layouts that resolve theme attributes would fail to inflate.
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.fenrovio.app.R.style.AppTheme_NoActionBar);
        LayoutInflater inflater = LayoutInflater.from(themed);
        List<Class<?>> bindings = new ArrayList<>();
        for (Class<?> known : new Class<?>[]{ActWalletLayoutBinding.class, ActLoginLayoutBinding.class, ActivityMainBinding.class}) {
            bindings.addAll(bindingsBeside(known));
        }
        // The lower bound guards the directory scan. If it found too few classes, the loop below
        // would pass without checking them.
        assertTrue("found " + bindings.size() + " binding classes", bindings.size() >= 97);

        List<String> failures = new ArrayList<>();
        for (Class<?> c : bindings) {
            try {
                // Each class gets a fresh parent, so views attached by merge layouts do not pile
                // up in one container.
                ViewBinding b = inflate(c, inflater, new FrameLayout(themed));
                if (b == null || b.getRoot() == null) {
                    failures.add(c.getSimpleName() + ": no binding or root");
                    continue;
                }
                for (Field f : c.getFields()) {
                    // Only final instance fields are taken as bound views; static and non-final
                    // public fields are skipped.
                    if (Modifier.isStatic(f.getModifiers()) || !Modifier.isFinal(f.getModifiers())) continue;
                    if (f.get(b) == null) failures.add(c.getSimpleName() + ": field " + f.getName() + " not bound");
                }
            } catch (InvocationTargetException e) {
                // Reflection wraps the factory's own exception, and the cause holds the real
                // inflation error.
                failures.add(c.getSimpleName() + ": " + e.getCause());
            } catch (Exception | LinkageError e) {
                // LinkageError catches classes that fail to load or initialise, so one bad class
                // does not stop the scan.
                failures.add(c.getSimpleName() + ": " + e);
            }
        }
        if (!failures.isEmpty()) fail(failures.size() + " of " + bindings.size() + " bindings fail:\n" + String.join("\n", failures));
    }

    /** inflate(inflater), else inflate(inflater, parent, false), else (a merge layout) inflate(inflater, parent). */
    private static ViewBinding inflate(Class<?> c, LayoutInflater inflater, ViewGroup parent) throws Exception {
        try {
            return (ViewBinding) c.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
        } catch (NoSuchMethodException ignored) {
        }
        try {
            return (ViewBinding) c.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, parent, false);
        } catch (NoSuchMethodException ignored) {
        }
        // Merge layouts have no root of their own and offer only the two-argument form, which
        // attaches to the parent. If this form is missing too, the NoSuchMethodException reaches
        // the caller's catch.
        Method m = c.getMethod("inflate", LayoutInflater.class, ViewGroup.class);
        return (ViewBinding) m.invoke(null, inflater, parent);
    }

    /** The ViewBinding classes in the compiled package directory of the given one (not the data-binding Impl). */
    private static List<Class<?>> bindingsBeside(Class<?> known) throws Exception {
        // The class loader's resource URL for the known class file gives the package directory.
        File dir = new File(known.getResource(known.getSimpleName() + ".class").toURI()).getParentFile();
        TreeSet<String> names = new TreeSet<>();
        for (String file : dir.list()) {
            // Names containing '$' (nested classes) are skipped, and the 6-character ".class"
            // suffix is cut, so "ActWalletLayoutBinding.class" becomes "ActWalletLayoutBinding".
            // The TreeSet keeps the names sorted, so the failure list comes out in name order.
            if (file.endsWith("Binding.class") && !file.contains("$")) names.add(file.substring(0, file.length() - 6));
        }
        List<Class<?>> out = new ArrayList<>();
        for (String n : names) {
            Class<?> c = Class.forName(known.getPackage().getName() + "." + n);
            // The name filter also matches any other class ending in Binding, so only ViewBinding
            // implementations are kept.
            if (ViewBinding.class.isAssignableFrom(c)) out.add(c);
        }
        return out;
    }
}
