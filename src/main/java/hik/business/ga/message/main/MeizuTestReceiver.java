/*
 * Subclasses the Meizu push receiver without overriding or adding any behavior.
 */
package hik.business.ga.message.main;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {

}
