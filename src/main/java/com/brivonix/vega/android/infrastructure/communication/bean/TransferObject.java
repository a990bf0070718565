/*
 * Empty abstract base type shared by the transfer beans.
 */
package com.brivonix.vega.android.infrastructure.communication.bean;

public abstract class TransferObject {
}
