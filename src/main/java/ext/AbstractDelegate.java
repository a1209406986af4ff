/*
 * Abstract subclass of DelegateBase that declares no members of its own.
 */
package ext;

import base.DelegateBase;

public abstract class AbstractDelegate extends DelegateBase {
}
