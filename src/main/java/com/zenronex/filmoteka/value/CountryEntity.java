/*
 * ORMLite table for countries, declaring no fields beyond BaseEntity's.
 */
package com.zenronex.filmoteka.value;

import com.zenronex.filmoteka.value.base.BaseEntity;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class CountryEntity extends BaseEntity {
}
