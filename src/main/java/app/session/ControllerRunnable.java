/*
 * Runnable that checks whether a controller may send a command and then dispatches it. A failed
 * permission check is answered through DownloadManager.sendResult with DetailsInfo(-4); only a
 * passing check reaches the listener.
 */
package app.session;

public final class ControllerRunnable implements Runnable {
    public final DownloadManager controller;
    public final ControllerHandle request;
    public final CustomCommand callback;
    public final int resultCode;
    public final int flags;
    public final DownloadListener listener;
    public final PinRequest responder;

    public ControllerRunnable(DownloadManager controller, ControllerHandle request, CustomCommand callback, int resultCode, int flags, DownloadListener listener, PinRequest responder) {
        this.controller = controller;
        this.request = request;
        this.callback = callback;
        this.resultCode = resultCode;
        this.flags = flags;
        this.listener = listener;
        this.responder = responder;
    }

    @Override
    public final void run() {
        m7.t_2 sess = this.controller.controllers;
        ControllerHandle request = this.request;
        // When sess.w(request) is false, the runnable returns without sending any result.
        if (!sess.w(request)) return;
        int result = this.resultCode;
        // A non-null custom command is checked with z, and otherwise the int flags are checked
        // with y, so exactly one of the two checks runs for each request.
        if (this.callback != null) {
            if (!sess.z(request, this.callback)) {
                DownloadManager.sendResult(request, result, new DetailsInfo(-4));
                return;
            }
        } else if (!sess.y(request, this.flags)) {
            DownloadManager.sendResult(request, result, new DetailsInfo(-4));
            return;
        }
        this.listener.handleCommand(this.responder, request, result);
    }
}
