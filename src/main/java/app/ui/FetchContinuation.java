/*
 * Resumes a suspended ApiClient.containsEntry call, keeping page, token and the resumed value
 * between steps.
 */
package app.ui;

public final class FetchContinuation extends d8.c_2 {
    public int page;
    public String token;
    public Object value;
    public int flags;
    public final ApiClient repo;

    public FetchContinuation(ApiClient client, d8.c_2 continuation) {
        super(continuation);
        repo = client;
    }

    @Override
    public final Object i(Object obj) {
        this.value = obj;
        // The top bit of flags is set before re-entering with placeholder arguments.
        flags |= Integer.MIN_VALUE;
        return repo.containsEntry(0, null, this);
    }
}
