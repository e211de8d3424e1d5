/*
 * Declares no members of its own and only gives ICallbackCode a separate type name.
 */
package com.zalletra.talkpicture.hwpush.push.handler;

import com.zalletra.talkpicture.hwpush.common.handler.ICallbackCode;

public interface DeleteTokenHandler extends ICallbackCode {
}
