/*
 * Marks an IDL method whose request may go to a backup address when the main one cannot be
 * reached (the request carries the BACKUP_REQUEST attribute).
 */
package com.selrovel.idl.client;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BackupRequest {
}
