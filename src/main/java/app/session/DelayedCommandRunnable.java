/*
 * Runnable that checks a command code for a controller and then runs it through the listener. On a
 * failed check it answers with DetailsInfo(-4); on success it attaches the controller to the
 * responder and hands the listener call to session.e.
 */
package app.session;

public final class DelayedCommandRunnable implements Runnable {
    public final DownloadManager controller;
    public final ControllerHandle request;
    public final int resultCode;
    public final int flags;
    public final PinRequest responder;
    public final DownloadListener listener;

    public DelayedCommandRunnable(DownloadManager controller,
                                  ControllerHandle request,
                                  int resultCode,
                                  int flags,
                                  PinRequest responder,
                                  DownloadListener listener) {

        this.controller = controller;
        this.request = request;
        this.resultCode = resultCode;
        this.flags = flags;
        this.responder = responder;
        this.listener = listener;
    }

    @Override
    public final void run() {
        m7.t_2 session = this.controller.controllers;
        ControllerHandle request = this.request;
        int result = this.resultCode;

        // resultCode is the command passed to the check, while flags is the value sent back with
        // the -4 result and later given to the listener.
        if (!session.x(request, result)) {
            DownloadManager.sendResult(request, this.flags, new DetailsInfo(-4));
            return;
        }

        // The callback is read before attachController runs, and getClass() serves only as a null
        // check that throws NullPointerException when the callback is missing.
        q5.g_2 cb = this.responder.callback;
        this.responder.attachController(request);
        cb.getClass();

        DownloadListener listener = this.listener;
        // For command 27, the listener runs at once and session.e receives a no-op task; for any
        // other command, the listener call is passed to session.e as a lambda, so session.e
        // decides when it runs.
        if (result == 27) {
            listener.handleCommand(this.responder, request, this.flags);
            session.e(request, result, new NoOpTask());
        } else {
            session.e(request, result,
                    () ->
                            listener.handleCommand(
                                    this.responder, request, this.flags));
        }
    }
}
