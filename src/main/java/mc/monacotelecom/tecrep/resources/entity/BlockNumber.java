package mc.monacotelecom.tecrep.resources.entity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * A block of numbers of one operator: its numbers have the given length and start with the block
 * prefix.
 */
@Entity
@Table(name = "block_number")
@Audited
@Getter
@Setter
public class BlockNumber {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long blockId;

    private Integer countryCode;
    private Integer localPrefix;
    private Long blockPrefix;
    private Integer length;
    private String operator;

    @OneToMany(mappedBy = "blockNumber")
    @NotAudited
    private List<IntervalNumber> intervalNumbers = new ArrayList<>();
}
