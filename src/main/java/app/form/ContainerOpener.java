package app.form;

/** Shows the form request registered under requestId in a container (dialog, page or sheet). */
public interface ContainerOpener {
    void open(a0.D_2 from, String requestId);
}
