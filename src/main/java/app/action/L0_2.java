package app.action;

/**
 * The settings of a flow's HTTP session, as cn MultiFunction kind 9 builds them for DelegatingSession:
 * j, the step each request passes first (a CredentialInjector: a suspend (HttpRequest) -> HttpRequest
 * that adds the credential of the flow's bundle; null when the flow has no bundle), and k, the step a
 * redirect passes (RedirectAuthInterceptor: checks the new host and strips the credential from a
 * request that leaves the original host).
 */
public final class L0_2 {
    public Object j;
    public L4.q_2 k;
}
