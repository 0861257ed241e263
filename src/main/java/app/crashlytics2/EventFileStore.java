/*
 * Stores encoded crash events as UTF-8 text files in per-session directories, and lists stored
 * report files and session directories. writeEvent encodes an event, names it from a counter
 * shared by the whole store, writes it into the session folder, then trims that folder to the
 * per-session limit in the current settings. readFile and writeFile use the same charset, so text
 * written by one is decoded the same way by the other. All directories come from the
 * DatabaseHolder passed to the constructor.
 */
package app.crashlytics2;

import settings.ArticleRubricData;

import android.util.Log;

import platform.SettingsProvider;

import common.FileNameFilter;
import common.TimeSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NavigableSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import model.CrashEvent;

import serialization.MessageIdTask;

import comparators.FileComparator;

import text.Hashing;

public final class EventFileStore {

    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    public static final int MAX_SESSION_FILES = 15;
    public static final MessageIdTask SERIALIZER;
    public static final FileComparator FILE_NAME_COMPARATOR;
    public static final FileNameFilter FILE_FILTER;

    /**
     * Every session in this store shares this counter, so event indexes keep rising across
     * sessions. getAndIncrement keeps them distinct when events are written from several threads.
     */
    public final AtomicInteger eventCounter = new AtomicInteger(0);
    public final DatabaseHolder directories;
    public final SettingsProvider settingsProvider;
    public final TimeSource clock;

    static {
        SERIALIZER = new MessageIdTask();
        FILE_NAME_COMPARATOR = new FileComparator(3);
        FILE_FILTER = new FileNameFilter(2);
    }

    public EventFileStore(DatabaseHolder store, SettingsProvider settings, TimeSource clock) {
        this.directories = store;
        this.settingsProvider = settings;
        this.clock = clock;
    }

    /**
     * Each entry must be a File. The boolean result of delete is ignored, so a file that cannot be
     * removed stays in place and no error is raised.
     */
    public static void deleteFiles(List files) {
        Iterator it = files.iterator();
        while (true) {
            boolean hasNext = it.hasNext();
            if (!hasNext) {
                break;
            }
            File file = (File) it.next();
            file.delete();
        }
    }

    
    /**
     * Reads the whole file into memory in 8 KB chunks and decodes it as UTF-8. An empty file
     * yields an empty string, and the stream is closed even when a read throws.
     */
    public static String readFile(File input) throws IOException {
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try (FileInputStream in = new FileInputStream(input)) {
            int read;
            do {
                read = in.read(buffer);
                if (read <= 0) {
                    break;
                }
                stream.write(buffer, 0, read);
            } while (read > 0);

            String string = new String(stream.toByteArray(), EventFileStore.UTF8_CHARSET);
            return string;
        }
    }


    public static void writeFile(File output, String contents) throws IOException {
        // FileOutputStream opens without append, so any existing content is replaced.
        try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(output), EventFileStore.UTF8_CHARSET)) {
            out.write(contents);
        }
    }

    public final ArrayList listAllFiles() {
        ArrayList files = new ArrayList();
        DatabaseHolder paths = this.directories;

        // Each raw listFiles array, which is null for a missing directory, goes through
        // DatabaseHolder.safeList before it is added.
        files.addAll(DatabaseHolder.safeList(((File) paths.reportsDir).listFiles()));

        files.addAll(DatabaseHolder.safeList(((File) paths.priorityReportsDir).listFiles()));
        // Regular and priority reports are sorted together. Native reports are sorted on their own
        // and appended afterward, so they always come last.
        Collections.sort(files, FILE_NAME_COMPARATOR);
        List internals = DatabaseHolder.safeList(((File) paths.nativeReportsDir).listFiles());
        Collections.sort(internals, FILE_NAME_COMPARATOR);
        files.addAll(internals);

        return files;
    }

    public final NavigableSet listSessionIds() {
        // Directory names sort in natural string order, and the descending view returns them
        // highest first.
        TreeSet<String> sessions = new TreeSet(DatabaseHolder.safeList(((File) directories.sessionsDir).list()));
        return sessions.descendingSet();
    }

    public final void writeEvent(CrashEvent event, String sessionId, boolean isCritical) {
        DatabaseHolder paths = directories;
        ArticleRubricData sessionSettings = this.settingsProvider.getSettings().sessionData;
        SERIALIZER.getClass();

        String _js = MessageIdTask.ENCODER.encode(event);
        Locale currLocale = Locale.US;
        // For example, the eighth event written by this store gets index 7, formatted as
        // 0000000007. A critical event also gets an underscore marker.
        int indexInSess = eventCounter.getAndIncrement();
        Object[] args = {Integer.valueOf(indexInSess)};
        String rawName = String.format(currLocale, "%010d", args);
        String urgElse = isCritical ? "_" : "";
        String filename = Hashing.concat("event", rawName, urgElse);

        try {
            File eventDir = paths.getSessionFile(sessionId, filename);
            writeFile(eventDir, _js);
        }
        catch (IOException e) {
            Log.w("FirebaseCrashlytics", "Could not persist event for session " + sessionId, e);
        }

        FileNameFilter filter = new FileNameFilter(3);
        paths.getClass();

        File eventDir;
        // mkdirs makes sure the session directory exists before it is listed.
        eventDir = new File((File) paths.sessionsDir, sessionId);
        eventDir.mkdirs();
        List unsortedEventFiles = DatabaseHolder.safeList(eventDir.listFiles(filter));
        Collections.sort(unsortedEventFiles, new FileComparator(4));
        int fileCount = unsortedEventFiles.size();

        // Delete files in sorted order until the session is within its event limit
        for (File f : (List<File>) unsortedEventFiles) {
            // The newly written file counts toward the limit. With 10 matching files and a limit
            // of 8, the first two in comparator order are deleted.
            if (fileCount > sessionSettings.maxEventsPerSession) {
                DatabaseHolder.recursiveDelete(f);
                --fileCount;
            }
        }
    }

}
