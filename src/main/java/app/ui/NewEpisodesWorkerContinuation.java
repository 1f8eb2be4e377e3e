/*
 * Holds the paused state of NewEpisodesWorker.doWork. Its fields are storage slots for doWork.
 * Resuming stores the result and calls doWork again with this same object.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import cc.valrebex.tv.NewEpisodesWorker;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.json.JSONObject;

public final class NewEpisodesWorkerContinuation extends ContinuationImpl {
    public Title item;
    public NewEpisodesWorker worker;
    public Context context;
    public SharedPreferences preferences;
    public JSONObject json;
    public ArrayList list;
    public Iterator iterator;
    public int index;
    public Object result;
    public int state;
    public final NewEpisodesWorker finalWorker;

    public NewEpisodesWorkerContinuation(NewEpisodesWorker newEpisodesWorker, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.finalWorker = newEpisodesWorker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the highest bit of state and keeps the lower bits, before doWork is re-entered.
        this.state |= Integer.MIN_VALUE;
        return this.finalWorker.doWork(this);
    }
}
