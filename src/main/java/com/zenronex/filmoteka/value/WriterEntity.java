/*
 * ORMLite table for writers; its columns all come from BaseEntity.
 */
package com.zenronex.filmoteka.value;

import com.zenronex.filmoteka.value.base.BaseEntity;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class WriterEntity extends BaseEntity {
}
