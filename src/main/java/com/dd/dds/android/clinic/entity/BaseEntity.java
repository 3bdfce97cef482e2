/*
 * Abstract base type with no members, which Message extends.
 */
package com.dd.dds.android.clinic.entity;

public abstract class BaseEntity {
}
