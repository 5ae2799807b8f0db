/*
 * ORMLite table for genres, with no fields of its own beyond BaseEntity.
 */
package com.zenronex.filmoteka.value;

import com.zenronex.filmoteka.value.base.BaseEntity;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class GenreEntity extends BaseEntity {
}
