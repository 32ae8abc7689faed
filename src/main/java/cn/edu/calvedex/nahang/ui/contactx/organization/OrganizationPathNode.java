/*
 * Holds one id and name pair for a step on a breadcrumb path. Equality and hashing use only the
 * id, so two nodes with the same id and different names count as the same step in sets, maps and
 * list lookups.
 */
package cn.edu.calvedex.nahang.ui.contactx.organization;

/**
 * One organisation on the breadcrumb path; nodes are equal by id.
 */
public class OrganizationPathNode {
    private final String id;
    private final String name;

    public OrganizationPathNode(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // The id must be non-null, or equals and hashCode throw.
        return o instanceof OrganizationPathNode && id.equals(((OrganizationPathNode) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
