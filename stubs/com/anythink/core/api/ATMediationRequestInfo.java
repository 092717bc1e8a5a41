/* Stand-in for the TopOn ad SDK (not served): extra mediation settings of a splash request. */
package com.anythink.core.api;

public abstract class ATMediationRequestInfo {
}
