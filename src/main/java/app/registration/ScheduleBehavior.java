/*
 * Bundles several unrelated callbacks into one class whose only state is the kind number fixed at
 * construction; parse, create and then each switch on it. apply serialises a payload into bytes
 * through a shared encoder. parse reads one of two JSON object shapes into report values, and
 * create builds components from a container, mostly by passing it to registrar methods. The other
 * callbacks ignore their input: the signal and failure hooks do nothing, and continueWith always
 * returns FeatureFlags.completedWith(null).
 */
package app.registration;

import app.crashlytics2.DatabaseHolder;
import app.tasks2.SuspendOwnerA;

import callbacks.FailureListener;

import android.util.Base64;
import android.util.JsonReader;

import common.Hashing;

import components.DateConverter;
import components.FeedService;
import components.MessageIdTask;
import components.Redisplay;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import concurrency.MainExecutor;

import encoding.StreamWriter;

import flags.FeatureFlags;

import hooks.EventHook;

import json.JsonObjectParser;

import mapping.Mapper;

import payload.EncodablePayload;

import signals.Signal;
import signals.SignalHandler;

import tasks.ImageResult;
import tasks.SuccessStep;
import tasks.TaskContinuation;
import tasks.TaskHandle;

import transport.PayloadTransformer;
import transport.TransportHook;

import useragent.UserAgentSource;
import useragent.VersionEntry;
import useragent.VersionRegistry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import report.BuildIdInfo;
import report.ReportFile;

public final class ScheduleBehavior implements FeedService, TaskContinuation, EventHook, PayloadTransformer, SuccessStep, FailureListener, SignalHandler, Mapper, TransportHook, JsonObjectParser {
    /**
     * Chooses the branch in parse, create and then; a value with no case of its own falls to that
     * switch's default.
     */
    public final int kind;

    public ScheduleBehavior(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSignal(Signal signal) {
    }

    @Override
    public final Object apply(Object payload) {
        // The getClass calls only force a NullPointerException when the payload or the shared
        // encoder is null.
        EncodablePayload event = (EncodablePayload) payload;
        event.getClass();
        StreamWriter writer = SuspendOwnerA.encoder;
        writer.getClass();
        // Output goes to an in-memory stream, so the returned array holds the encoded bytes of the
        // event.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            writer.writeTo(event, stream);
        } catch (IOException iOException) {
            // a failed write returns whatever was written so far
        }
        return stream.toByteArray();
    }

    @Override
    public Object parse(JsonReader reader) throws IOException {
        String missing = "";
        // holds "arch" for kind 28 and "filename" otherwise
        String firstField = null;
        // Kind 28 reads a library entry with arch, libraryName and buildId; every other kind reads
        // a file entry with filename and Base64 contents.
        switch (kind) {
            case 28: {
                reader.beginObject();
                String libraryName = null;
                String buildId = null;
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    name.getClass();
                    // Keys may arrive in any order, and unknown keys are skipped with skipValue,
                    // so extra fields do not break parsing.
                    switch (name) {
                        case "libraryName":
                            libraryName = reader.nextString();
                            if (libraryName == null) {
                                throw new NullPointerException("Null libraryName");
                            }
                            continue;
                        case "arch":
                            firstField = reader.nextString();
                            if (firstField == null) {
                                throw new NullPointerException("Null arch");
                            }
                            continue;
                        case "buildId":
                            buildId = reader.nextString();
                            if (buildId == null) {
                                throw new NullPointerException("Null buildId");
                            }
                            continue;
                        default:
                            reader.skipValue();
                            continue;
                    }
                }
                reader.endObject();
                // Every missing name is collected before the throw, so the message lists each one.
                // For example, an object with only buildId builds " arch libraryName" and throws
                // "Missing required properties: arch libraryName".
                if (firstField == null) {
                    missing = " arch";
                }
                if (libraryName == null) {
                    missing = missing.concat(" libraryName");
                }
                if (buildId == null) {
                    missing = Hashing.join(missing, " buildId");
                }
                if (!missing.isEmpty()) {
                    throw new IllegalStateException("Missing required properties:".concat(missing));
                }
                return new BuildIdInfo(firstField, libraryName, buildId);
            }
            default: {
                reader.beginObject();
                byte[] contents = null;
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    name.getClass();
                    if (!name.equals("filename")) {
                        if (!name.equals("contents")) {
                            reader.skipValue();
                            continue;
                        }
                        // The contents string is Base64-decoded here; text that is not valid
                        // Base64 makes Base64.decode throw IllegalArgumentException, which
                        // propagates out of parse.
                        contents = Base64.decode(reader.nextString(), 2);
                        if (contents == null) {
                            throw new NullPointerException("Null contents");
                        }
                        continue;
                    }
                    firstField = reader.nextString();
                    if (firstField == null) {
                        throw new NullPointerException("Null filename");
                    }
                }
                reader.endObject();
                if (firstField == null) {
                    missing = " filename";
                }
                if (contents == null) {
                    missing = missing.concat(" contents");
                }
                if (!missing.isEmpty()) {
                    throw new IllegalStateException("Missing required properties:".concat(missing));
                }
                return new ReportFile(firstField, contents);
            }
        }
    }

    @Override
    public void onFailure(Exception exception) {
    }

    @Override
    public Object create(MessageIdTask container) {
        // Every case except 22 to 24 and the default casts the container to DatabaseHolder, so
        // another container type throws ClassCastException.
        switch (this.kind) {
            case 0: {
                return FirebaseInstallationsRegistrar.a((DatabaseHolder) container);
            }
            case 4: {
                return FirebaseMessagingRegistrar.a((DatabaseHolder) container);
            }
            case 6: {
                Redisplay qualified = Redisplay.of(VersionEntry.class);
                Set set = ((DatabaseHolder) container).getAll(qualified);
                // Double-checked lazy creation: the second read under the class lock stops two
                // racing threads from each installing their own VersionRegistry.
                VersionRegistry registry = VersionRegistry.instance;
                if (registry == null) {
                    synchronized (VersionRegistry.class) {
                        registry = VersionRegistry.instance;
                        if (registry == null) {
                            registry = new VersionRegistry(0);
                            VersionRegistry.instance = registry;
                        }
                    }
                }
                return new UserAgentSource(set, registry);
            }
            case 10: {
                return FirebaseSessionsRegistrar.e((DatabaseHolder) container);
            }
            case 11: {
                return FirebaseSessionsRegistrar.f((DatabaseHolder) container);
            }
            case 12: {
                return FirebaseSessionsRegistrar.a((DatabaseHolder) container);
            }
            case 13: {
                return FirebaseSessionsRegistrar.b((DatabaseHolder) container);
            }
            case 14: {
                return FirebaseSessionsRegistrar.d((DatabaseHolder) container);
            }
            case 15: {
                return FirebaseSessionsRegistrar.c((DatabaseHolder) container);
            }
            case 20: {
                return AbtRegistrar.a((DatabaseHolder) container);
            }
            case 22: {
                // Kinds 22, 23 and 24 each read a different registrar field and cast what its get
                // returns to a ScheduledExecutorService.
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            }
            case 23: {
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            }
            case 24: {
                return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
            }
            default: {
                // reads a registrar field before handing out the main executor
                DateConverter lazyExecutor = ExecutorsRegistrar.a;
                return MainExecutor.INSTANCE;
            }
        }
    }

    @Override
    public Object then(TaskHandle task) {
        // The task is never read: kind 1 yields 403 and every other kind yields -1.
        switch (this.kind) {
            case 1:
                return 403;
            default:
                return -1;
        }
    }

    @Override
    public ImageResult continueWith(Object articleBylineData) {
        return FeatureFlags.completedWith(null);
    }
}
