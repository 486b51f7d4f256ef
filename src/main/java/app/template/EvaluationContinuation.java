/*
 * Holds the working state of TemplateContext.renderList between calls: the evaluator, the result
 * and parts lists, the coroutine context and an iterator. j records the incoming result, sets the
 * top bit of label, and calls renderList again with a null list and this object, so renderList
 * continues from these fields.
 */
package app.template;

import kotlin.coroutines.CoroutineContext;

import E4.c_2;

import java.util.ArrayList;
import java.util.Iterator;

public final class EvaluationContinuation extends c_2 {
    public TemplateContext evaluator;
    public ArrayList result;
    public CoroutineContext context;
    public Iterator iterator;
    public ArrayList parts;
    public Object value;
    public int label;
    public final TemplateContext owner;

    public EvaluationContinuation(TemplateContext owner, c_2 base) {
        super(base);
        this.owner = owner;
    }

    @Override
    public final Object j(Object result) {
        this.value = result;
        label |= 0x80000000;
        try {
            return owner.renderList(null, this);
        } catch (Exception e) {
            // The callee declares Exception and a continuation's j can't, so it travels unchecked.
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }
}
