package app.bridge;

public final class StartWorkersJob extends f7.l_2 implements m7.p_2 {
    public Object scope;

    public final SessionTracker owner;

    public StartWorkersJob(SessionTracker owner, d7.d_2 completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final d7.d_2 b(Object scope, d7.d_2 completion) {
        // Builds a new job for each call, bound to the given scope. Only the owner is shared.
        StartWorkersJob job = new StartWorkersJob(this.owner, completion);
        job.scope = scope;
        return job;
    }

    @Override
    public final Object a0(Object scope, Object completion) {
        return ((StartWorkersJob) this.b((y7.K_2) scope, (d7.d_2) completion)).j(Z6.J_2.a);
    }

    @Override
    public final Object j(Object outcome) {
        e7.b_2.e();
        Z6.u_2.b(outcome);
        y7.K_2 scope = (y7.K_2) this.scope;
        // Starts the tap collector, then the action-tap collector. Both run in this job's scope
        // and receive the same argument values.
        y7.g_2.d(scope, null, null, new TappedFlowCollector(this.owner, null), 3, null);
        y7.g_2.d(scope, null, null, new ActionTappedCollector(this.owner, null), 3, null);
        return Z6.J_2.a;
    }
}
