/*
 * Serializable subtype of BaseType that adds no members of its own.
 */
package com.dd.dds.android.clinic.dto.type;

import java.io.Serializable;

public class Diseases extends BaseType implements Serializable {
}
