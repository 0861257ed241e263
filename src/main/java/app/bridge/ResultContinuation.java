/*
 * Saves the outcome and flag bits for ApiClient.executeRequest and re-enters it with null and
 * itself; a response identical to e7.b_2.e() is returned as is, any other first goes through
 * Z6.t_2.a.
 */
package app.bridge;

public final class ResultContinuation extends f7.d_2 {

    public Object result;

    public int flags;

    public final ApiClient client;

    public ResultContinuation(ApiClient client, f7.d_2 completion) {
        super(completion);
        this.client = client;
    }

    @Override
    public final Object j(Object outcome) {
        this.result = outcome;
        this.flags |= Integer.MIN_VALUE;
        Object response = this.client.executeRequest(null, this);
        if (response == e7.b_2.e()) {
            return response;
        } else {
            return Z6.t_2.a(response);
        }
    }
}
