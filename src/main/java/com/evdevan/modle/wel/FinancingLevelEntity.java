/*
 * Holds an int id and a name, compared by value: two instances are equal when both ids match and
 * both names are equal or both null.
 */
package com.evdevan.modle.wel;

public class FinancingLevelEntity {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals an instance of
        // this class.
        if (o == null || getClass() != o.getClass()) return false;

        FinancingLevelEntity that = (FinancingLevelEntity) o;

        if (id != that.id) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = id;
        // A null name adds 0. For example, id 5 with a null name hashes to 31*5 = 155, which keeps
        // the hash consistent with equals.
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
