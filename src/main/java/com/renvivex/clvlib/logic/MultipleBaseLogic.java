/*
 * Variant of BaseLogic bound to an instance key, so several instances can handle the same action
 * names. Registration passes the key to CoreManager, and actionEquals compares both the name and
 * the key.
 */
package com.renvivex.clvlib.logic;

import com.renvivex.clvlib.core.Action;
import com.renvivex.clvlib.core.CoreManager;

import java.util.Arrays;

public abstract class MultipleBaseLogic extends BaseLogic {

    protected String mInstanceKey; //用于区分多实例

    /**
     * Both constructors without a key are private, so subclasses must go through the public
     * constructor that takes a key.
     */
    private MultipleBaseLogic(CoreManager coreManager) {
        this(coreManager, new String[0]);
    }

    private MultipleBaseLogic(CoreManager coreManager, String... actions) {
        this(coreManager, null, actions);
    }

    /**
     * @param key         如果绑定了key 则接收逻辑和发送逻辑同样需要key进行区分了，此处需要特别注意
     */
    public MultipleBaseLogic(CoreManager coreManager, String key, String... actions) {
        // Calls the plain BaseLogic constructor so registration happens only once, below, with the
        // key.
        super(coreManager);
        mInstanceKey = key;
        if (actions != null && actions.length > 0) {
            mCoreManager.registerAction(this, key, Arrays.asList(actions));
        }
    }

    @Override
    protected boolean actionEquals(Action action, String actionStr) {
        return action.equals(actionStr, mInstanceKey);
    }

}
