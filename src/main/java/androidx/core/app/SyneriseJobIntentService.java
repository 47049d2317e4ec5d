package androidx.core.app;

/**
 * Base of the SDK's background services: the JobIntentService API (enqueueWork, onHandleWork,
 * onStopCurrentWork), under the SDK's own name.
 */
public abstract class SyneriseJobIntentService extends JobIntentService {
}
