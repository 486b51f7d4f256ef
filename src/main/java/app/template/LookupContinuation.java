/*
 * Holds the working state of TagHandler.execute for one operation. That state includes the
 * template and operation, three scope levels, the results, pending and items lists, and name, key,
 * count and index. j records the incoming result, sets the top bit of label, and calls execute
 * again with a null first argument and this object.
 */
package app.template;

import E4.c_2;

import java.util.ArrayList;

public final class LookupContinuation extends c_2 {
    public TagHandler template;
    public OperationModel operation;
    public ScopeChain outerScope;
    public ScopeChain localScope;
    public ScopeChain iterationScope;
    public ArrayList results;
    public ArrayList pending;

    public ArrayList items;
    public String name;
    public String key;
    public int count;
    public int index;
    public Object result;
    public int label;
    public final TagHandler owner;

    public LookupContinuation(TagHandler owner, c_2 base) {
        super(base);
        this.owner = owner;
    }

    @Override
    public final Object j(Object result) {
        this.result = result;
        label |= 0x80000000;
        try {
            return owner.execute(null, this);
        } catch (Exception e) {
            // execute declares Exception and a continuation's j can't, so it travels unchecked.
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }
}
