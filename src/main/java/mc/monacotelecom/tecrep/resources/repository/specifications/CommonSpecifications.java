/*
 * Supplies null-tolerant predicate factories that the entity specification classes delegate to.
 * Filters given a value return no predicate when it is null. Spring Data's where and and calls
 * skip such null predicates, so optional search fields combine freely. The isNull and isNotNull
 * filters always apply. All of them resolve their attribute through the dotted-path helper at the
 * bottom.
 */
package mc.monacotelecom.tecrep.resources.repository.specifications;

import java.util.Collection;

import javax.persistence.criteria.Path;

import org.springframework.data.jpa.domain.Specification;

/**
 * Building blocks of the specifications. An attribute may be a dotted path through to-one
 * relations, such as "intervalNumber.activity". A filter given a null value adds no condition.
 */
public final class CommonSpecifications {

    private CommonSpecifications() {
    }

    public static <T> Specification<T> equal(String attribute, Object value) {
        // Returning null instead of a predicate is what lets a missing value drop out of a
        // combined specification.
        return (root, query, builder) -> value == null ? null : builder.equal(path(root, attribute), value);
    }

    /**
     * The attribute compared as text, whatever its type.
     */
    public static <T> Specification<T> equalAsText(String attribute, String value) {
        return (root, query, builder) -> value == null ? null : builder.equal(path(root, attribute).as(String.class), value);
    }

    public static <T> Specification<T> like(String attribute, String pattern) {
        // The pattern is passed as given; the caller supplies any % or _ wildcards.
        return (root, query, builder) -> pattern == null ? null : builder.like(path(root, attribute), pattern);
    }

    public static <T> Specification<T> lessThanOrEqualTo(String attribute, String value) {
        // Text comparison is lexical, so bounds of a different length than the values give
        // unexpected results.
        return (root, query, builder) -> value == null ? null : builder.lessThanOrEqualTo(path(root, attribute), value);
    }

    public static <T> Specification<T> greaterThanOrEqualTo(String attribute, String value) {
        return (root, query, builder) -> value == null ? null : builder.greaterThanOrEqualTo(path(root, attribute), value);
    }

    public static <T> Specification<T> in(String attribute, Collection<?> values) {
        // Only null skips the filter; an empty collection still builds an IN condition.
        return (root, query, builder) -> values == null ? null : path(root, attribute).in(values);
    }

    public static <T> Specification<T> isNull(String attribute) {
        return (root, query, builder) -> builder.isNull(path(root, attribute));
    }

    public static <T> Specification<T> isNotNull(String attribute) {
        return (root, query, builder) -> builder.isNotNull(path(root, attribute));
    }

    /**
     * Walks each dotted segment with get, so "intervalNumber.activity" becomes
     * root.get("intervalNumber").get("activity"). The unchecked cast means the value's type is not
     * checked at compile time; a mismatch fails only when the query runs.
     */
    private static <Y> Path<Y> path(Path<?> root, String attribute) {
        Path<?> path = root;
        for (String name : attribute.split("\\.")) {
            path = path.get(name);
        }
        @SuppressWarnings("unchecked")
        Path<Y> typed = (Path<Y>) path;
        return typed;
    }
}
