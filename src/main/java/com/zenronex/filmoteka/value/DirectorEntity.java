/*
 * ORMLite table for directors; all its columns are inherited from BaseEntity.
 */
package com.zenronex.filmoteka.value;

import com.zenronex.filmoteka.value.base.BaseEntity;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class DirectorEntity extends BaseEntity {
}
