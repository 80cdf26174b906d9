/*
 * Two-method callback passed to IPay.exit; implementers supply exit and cancel handling.
 */
package com.dorvovo.cn;

public interface ExitListener {

	void exit();

	void cancel();
}
